/*
 * Read-only view of the nick, email and id returned on registration; with no setters, code here
 * never changes them.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 注册成功后服务器返回的用户信息
 */
public class RegisterData extends ApiPacket {

	private String user_nick;
	private String user_email;
	private String user_id;

	public String getUser_nick() {
		return user_nick;
	}

	public String getUser_email() {
		return user_email;
	}

	public String getUser_id() {
		return user_id;
	}

}
