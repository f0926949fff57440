/*
 * Reply bean over ApiPacket with a single order_spec string.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 拿到order_spec去指向支付宝
 */
public class OrderPayAlipayData extends ApiPacket{

	private String order_spec;

	public String getOrder_spec() {
		return order_spec;
	}

	public void setOrder_spec(String order_spec) {
		this.order_spec = order_spec;
	}
	
}
