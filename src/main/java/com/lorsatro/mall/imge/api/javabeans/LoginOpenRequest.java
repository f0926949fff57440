/*
 * Login request for an open platform. It has seven string fields, each set through its own setter
 * and none read back.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 第三方登录: the open platform's account, token and expiry; type is weibo, qzone, tweibo or wx.
 */
public class LoginOpenRequest extends ApiRequest {

	private String keyid;
	private String keyname;
	private String user_icon_url;
	private String token;
	private String gender;
	private String type;
	/**
	 * expires is a String, not a number, so the caller must turn any expiry value into text before
	 * setting it.
	 */
	private String expires;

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

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

}
