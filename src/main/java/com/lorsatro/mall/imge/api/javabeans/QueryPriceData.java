/*
 * Price-query reply made of an express price, a total price with its text description, and a list
 * of Order lines, each carrying its own unit price.
 */
package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * 查询商品价格
 * 
 */
public class QueryPriceData extends ApiResponse {

	/**
	 * express_price is protected, so subclasses can read it directly. Both floats read 0 when they
	 * are missing.
	 */
	protected float express_price;
	private float total_price;
	private String total_price_description;
	private List<Order> order;

	public float getExpress_price() {
		return express_price;
	}

	public void setExpress_price(float express_price) {
		this.express_price = express_price;
	}

	public float getTotal_price() {
		return total_price;
	}

	public void setTotal_price(float total_price) {
		this.total_price = total_price;
	}

	public String getTotal_price_description() {
		return total_price_description;
	}

	public void setTotal_price_description(String total_price_description) {
		this.total_price_description = total_price_description;
	}

	public List<Order> getOrder() {
		// Returns null if the reply carried no order list.
		return order;
	}

	public void setOrder(List<Order> order) {
		this.order = order;
	}

}
