/*
 * Request bean naming an order, the coupons and the coupon code to apply, plus an int
 * coupon_multi, all as plain properties over ApiRequest.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class ModifyOrderCouponsRequest extends ApiRequest {
	/**
	 * These fields have package access, so code in this package can set them without going through
	 * the setters.
	 */
	String order_no;
	String coupons;
	/**
	 * coupon_multi stays 0 unless it is set.
	 */
	int coupon_multi;
	
	
	String coupons_code;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getCoupons() {
		return coupons;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}

	public String getCoupons_code() {
		return coupons_code;
	}

	public void setCoupons_code(String coupons_code) {
		this.coupons_code = coupons_code;
	}

	public int getCoupon_multi() {
		return coupon_multi;
	}

	public void setCoupon_multi(int coupon_multi) {
		this.coupon_multi = coupon_multi;
	}

}
