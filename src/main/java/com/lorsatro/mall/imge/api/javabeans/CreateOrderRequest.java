package com.lorsatro.mall.imge.api.javabeans;

/**
 * Creates an order from the cart. product_list is a JSON array; coupons and coupons_code are JSON
 * arrays of ticket ids or codes and stay null, so unsent, when no coupon applies.
 */
public class CreateOrderRequest extends ApiRequest {

	private String product_list;
	private int address_id;
	private String coupons;
	private String coupons_code;

	public void setProduct_list(String product_list) {
		this.product_list = product_list;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}

	public void setCoupons_code(String coupons_code) {
		this.coupons_code = coupons_code;
	}
}
