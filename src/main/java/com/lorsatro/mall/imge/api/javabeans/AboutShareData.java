package com.lorsatro.mall.imge.api.javabeans;

/**
 * Share text, link and picture of the about screen.
 */
public class AboutShareData extends ApiPacket {

	private String share;
	private String share_url;
	private String share_image;

	public String getShare() {
		return share;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getShare_image() {
		return share_image;
	}
}
