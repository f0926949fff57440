package com.lorsatro.mall.imge.api.javabeans;

/**
 * 一个第三方账号的绑定情况: bind is 1 when bound; type is qzone, weibo or tweibo.
 */
public class BindHowData extends ApiPacket {

	private String type;
	private int bind;
	private String keyname;
	private String keyid;
	private String token;

	public String getType() {
		return type;
	}

	public int getBind() {
		return bind;
	}

	public String getKeyname() {
		return keyname;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getToken() {
		return token;
	}

}
