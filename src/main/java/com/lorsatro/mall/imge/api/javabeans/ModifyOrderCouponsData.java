/*
 * Carries an order number and two float prices, price and price_pay, over ApiPacket. toString
 * prints all three.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class ModifyOrderCouponsData extends ApiPacket {
	
	private String order_no;
	/**
	 * Both floats read 0 if they are never set.
	 */
	private float  price;
	private float  price_pay;
	
	
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public float getPrice() {
		return price;
	}
	public float getPrice_pay() {
		return price_pay;
	}
	public void setPrice_pay(float price_pay) {
		this.price_pay = price_pay;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	@Override
	public String toString() {
		return "ModifyOrderCouponsData [order_no=" + order_no + ", price="
				+ price + ", price_pay=" + price_pay + "]";
	}

}
