package com.lorsatro.mall.imge.api.javabeans;

/**
 * The coupon code won with an invitation code.
 */
public class UpInvitationCodeData extends ApiPacket {

	private float coupon_money;
	private String coupon_code;

	public float getCoupon_money() {
		return coupon_money;
	}

	public String getCoupon_code() {
		return coupon_code;
	}
}
