/*
 * Request bean with one order_states string, sent alongside the ApiRequest fields.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 查询订单列表
 * 
 */

public class OrderQueryRequest extends ApiRequest{

	private String order_states;

	public String getOrder_states() {
		return order_states;
	}

	public void setOrder_states(String order_states) {
		this.order_states = order_states;
	}
	
}
