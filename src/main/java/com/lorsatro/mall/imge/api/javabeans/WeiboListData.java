/*
 * Plain bean for one Weibo list entry: two name strings, an icon string and a checked flag. It has
 * no logic and no base class.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 微博列表
 *
 */
public class WeiboListData {
	private String tweiboName;
	private String weiboIcon;
	private String weiboName;
	/**
	 * Boolean is a wrapper type, so it is null until set, and unboxing it to a boolean while null
	 * throws NullPointerException.
	 */
	private Boolean isChecked;
	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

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
