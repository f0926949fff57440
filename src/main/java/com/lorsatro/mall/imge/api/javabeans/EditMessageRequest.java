package com.lorsatro.mall.imge.api.javabeans;

/**
 * Edits the inbox (same m=user&a=message call): action on the message ids; answered with a
 * StringDataArrayResponse.
 */
public class EditMessageRequest extends ApiRequest {

	private String action;
	private String id;

	public void setAction(String action) {
		this.action = action;
	}

	public void setId(String id) {
		this.id = id;
	}
}
