package com.lorsatro.mall.imge.api.javabeans;

/**
 * 用户登录: set user_nick or user_email, and password (an md5 hash).
 */
public class LoginRequest extends ApiRequest {

	private String user_nick;
	private String user_email;
	private String password;

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
