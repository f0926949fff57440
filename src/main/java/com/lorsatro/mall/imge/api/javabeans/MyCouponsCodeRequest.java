/*
 * Request bean holding a coupon code and an order number, sent with the ApiRequest fields.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class MyCouponsCodeRequest extends ApiRequest {
	
	private String coupon_code;
	/**
	 * Unlike coupon_code, order_no has package access.
	 */
	String order_no;
	public String getCoupon_code() {
		return coupon_code;
	}
	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

}
