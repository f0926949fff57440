/*
 * Holds the server's answer once an order is created: the order number, the order id and four
 * float amounts. It has getters only, so all values come from parsing.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * The order just created: its number, id and prices.
 */
public class CreateOrderData extends ApiPacket {

	private String order_no;
	private float original_price;
	private float price;
	private float price_pay;
	private float express_price;
	/**
	 * order_id is an int here, but OrderQueryData holds it as a String.
	 */
	private int order_id;

	public String getOrder_no() {
		return order_no;
	}

	public float getOriginal_price() {
		return original_price;
	}

	public float getPrice() {
		return price;
	}

	public float getPrice_pay() {
		return price_pay;
	}

	public float getExpress_price() {
		return express_price;
	}

	public int getOrder_id() {
		return order_id;
	}
}
