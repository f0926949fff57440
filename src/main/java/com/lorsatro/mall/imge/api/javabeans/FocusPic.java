/*
 * One scrolling picture: an image address, which the setter can replace, and a link url that can
 * only be read.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 一张滚动图
 */
public class FocusPic extends ApiPacket {

	private String default_pic_url;
	private String url;

	public String getDefault_pic_url() {
		return default_pic_url;
	}

	public void setDefault_pic_url(String default_pic_url) {
		this.default_pic_url = default_pic_url;
	}

	public String getUrl() {
		return url;
	}

}
