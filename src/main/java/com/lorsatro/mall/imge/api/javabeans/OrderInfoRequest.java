package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the details of a gift order.
 */
public class OrderInfoRequest extends ApiRequest {

	private String order_no;

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
