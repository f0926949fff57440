/*
 * Request carrying only the order_no of the order to cancel; the field is never read back.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * Cancels an unpaid order.
 */
public class OrderDeleteRequest extends ApiRequest {

	private String order_no;

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
