/*
 * One priced line of a price query: an id, a float unit price and the price's text description.
 * QueryPriceData holds a list of these.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 查询价格的接口（待提交订单）
 * 
 */
public class Order {

	private String id;
	/**
	 * unit_price reads 0 if it is never set. unit_price_description is text kept separately from
	 * it.
	 */
	private float unit_price;
	private String unit_price_description;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public float getUnit_price() {
		return unit_price;
	}
	public void setUnit_price(float unit_price) {
		this.unit_price = unit_price;
	}
	public String getUnit_price_description() {
		return unit_price_description;
	}
	public void setUnit_price_description(String unit_price_description) {
		this.unit_price_description = unit_price_description;
	}
	
	
}
