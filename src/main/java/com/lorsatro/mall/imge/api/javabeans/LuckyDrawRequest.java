package com.lorsatro.mall.imge.api.javabeans;

/**
 * Takes part in a lucky draw. Either user_qq, or user_phone with the postal details, is set.
 */
public class LuckyDrawRequest extends ApiRequest {

	private String id;
	private String user_qq;
	private String user_phone;
	private String default_addr;
	private String user_name;

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_qq(String user_qq) {
		this.user_qq = user_qq;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public void setDefault_addr(String default_addr) {
		this.default_addr = default_addr;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
