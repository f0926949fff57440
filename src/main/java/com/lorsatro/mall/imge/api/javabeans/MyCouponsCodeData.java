package com.lorsatro.mall.imge.api.javabeans;

/**
 * A coupon code confirmed by the server, with its amount.
 */
public class MyCouponsCodeData extends ApiPacket {

	private String coupon_code;
	private float coupon_money;

	public String getCoupon_code() {
		return coupon_code;
	}

	public float getCoupon_money() {
		return coupon_money;
	}
}
