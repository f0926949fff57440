package com.lorsatro.mall.imge.api.javabeans;

/**
 * Default share and invite texts; also rebuilt from the saved values by Session.
 */
public class DefaultdesData extends ApiPacket {

	private String share;
	private String invite;

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getInvite() {
		return invite;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}
}
