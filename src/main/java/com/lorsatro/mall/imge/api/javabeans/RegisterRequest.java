/*
 * Carries the nick, email and password of a new account, written through setters only.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 用户注册: password is already md5-hashed by the caller.
 */
public class RegisterRequest extends ApiRequest {

	private String user_nick;
	private String user_email;
	private String password;

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	/**
	 * Stored exactly as given; nothing in this class hashes or checks it.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

}
