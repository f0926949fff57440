package com.lorsatro.mall.imge.api.javabeans;

/**
 * DIY banner picture (default_pic_url) and tip text.
 */
public class DiyData extends ApiPacket {

	private String tip;
	private String default_pic_url;

	public String getTip() {
		return tip;
	}

	public String getDefault_pic_url() {
		return default_pic_url;
	}
}
