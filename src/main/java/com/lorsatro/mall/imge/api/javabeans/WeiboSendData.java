/*
 * Holds the same three strings as WeiboListData but has no checked flag. It has no base class, so
 * all of its fields start as null.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 微博发送消息
 */
public class WeiboSendData {
	private String tweiboName;
	private String weiboIcon;
	private String weiboName;

	public String getTweiboName() {
		return tweiboName;
	}

	public void setTweiboName(String tweiboName) {
		this.tweiboName = tweiboName;
	}

	public String getWeiboIcon() {
		return weiboIcon;
	}

	public void setWeiboIcon(String weiboIcon) {
		this.weiboIcon = weiboIcon;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}
}
