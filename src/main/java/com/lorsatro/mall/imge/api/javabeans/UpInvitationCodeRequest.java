package com.lorsatro.mall.imge.api.javabeans;

/**
 * Redeems someone else's invitation code for a coupon code.
 */
public class UpInvitationCodeRequest extends ApiRequest {

	private String icode;
	private String uid;

	public void setIcode(String icode) {
		this.icode = icode;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
