/*
 * Reply bean over ApiPacket holding share text and a share_url.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class ShareCartData extends ApiPacket {

	private String share;
	private String share_url;

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

}
