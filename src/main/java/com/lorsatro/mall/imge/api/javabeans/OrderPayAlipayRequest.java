package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the Alipay order_spec of an order.
 */
public class OrderPayAlipayRequest extends ApiRequest {

	private String order_no;

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
