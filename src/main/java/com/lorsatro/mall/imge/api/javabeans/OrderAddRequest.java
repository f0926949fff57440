/*
 * Request for adding an order, made of an address id and a list of OrderAddProduct items.
 */
package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * 添加订单
 *
 */

public class OrderAddRequest extends ApiRequest{

	private String address_id;
	private List<OrderAddProduct> product_list;
	public String getAddress_id() {
		return address_id;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public List<OrderAddProduct> getProduct_list() {
		// Returns the list as it was stored, or null if it was never set.
		return product_list;
	}
	public void setProduct_list(List<OrderAddProduct> product_list) {
		this.product_list = product_list;
	}
	
	
}
