package com.lorsatro.mall.imge.api.javabeans;

/**
 * Opens one system message (m=user&a=sysmessage).
 */
public class UserSysMessageRequest extends ApiRequest {

	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
