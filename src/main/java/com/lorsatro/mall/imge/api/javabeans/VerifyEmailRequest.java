/*
 * Carries the one email address to verify, set only.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 验证邮箱
 */
public class VerifyEmailRequest extends ApiRequest {

	private String user_email;

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

}
