/*
 * Request whose only field, user_email, is set and never read back.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 找回密码
 */
public class FindPasswordRequest extends ApiRequest {

	private String user_email;

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

}
