package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the Alipay wap payment of an order.
 */
public class OrderPayWapRequest extends ApiRequest {

	private String order_no;

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
