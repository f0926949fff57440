/*
 * Carries one third-party account's details. toUrl sends each String field under its own name and
 * leaves out the null ones, so an unset expires or icon URL is simply absent from the URL.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 绑定第三方账号: the same account fields as LoginOpenRequest, without gender.
 */
public class BindOpenRequest extends ApiRequest {

	private String type;
	private String keyid;
	private String keyname;
	private String user_icon_url;
	private String token;
	/**
	 * expires is a String and is passed through as given, not parsed.
	 */
	private String expires;

	public void setType(String type) {
		this.type = type;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public void setKeyname(String keyname) {
		this.keyname = keyname;
	}

	public void setUser_icon_url(String user_icon_url) {
		this.user_icon_url = user_icon_url;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

}
