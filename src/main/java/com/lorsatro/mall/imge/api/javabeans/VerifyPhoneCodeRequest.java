/*
 * Asks for a code to be sent to user_mobile, its one field.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 获取手机验证码
 */
public class VerifyPhoneCodeRequest extends ApiRequest {

	private String user_mobile;

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

}
