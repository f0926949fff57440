package com.lorsatro.mall.imge.api.javabeans;

/**
 * The user's inbox (m=user&a=message): action "get" pages with limit and offset, any other action
 * acts on the message id.
 */
public class UserMessageRequest extends ApiRequest {

	private String action;
	private String limit;
	private String offset;
	private String id;

	public void setAction(String action) {
		this.action = action;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setId(String id) {
		this.id = id;
	}
}
