/*
 * Carries the new nickname, under the field name username.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 修改昵称
 */
public class UserNickRequest extends ApiRequest {

	private String username;

	public void setUsername(String username) {
		this.username = username;
	}

}
