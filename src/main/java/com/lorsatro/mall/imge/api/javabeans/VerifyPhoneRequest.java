/*
 * Submits the code a phone received: user_phone pairs with the auth_code sent to it.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 提交手机验证码
 */
public class VerifyPhoneRequest extends ApiRequest {

	private String user_phone;
	private String auth_code;

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}

}
