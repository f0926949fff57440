package com.lorsatro.mall.imge.api.javabeans;

/**
 * Reports the result of paying an order; pay names the way it was paid.
 */
public class PaidRequest extends ApiRequest {

	private String order_no;
	private String pay;

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}
}
