package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the PayPal payment of an order.
 */
public class OrderPayPaypalRequest extends ApiRequest {

	private String order_no;

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
