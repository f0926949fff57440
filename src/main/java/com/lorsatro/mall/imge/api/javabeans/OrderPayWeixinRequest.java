package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the WeChat payment information of an order.
 */
public class OrderPayWeixinRequest extends ApiRequest {

	private String order_no;

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
