package com.lorsatro.mall.imge.api.javabeans;

/**
 * 查询价格的接口（待提交订单）
 * 
 */

public class QueryPriceRequest extends ApiRequest {

	/**
	 * The product list is carried as one string, not a typed list.
	 */
	private String product_list;

	/**
	 * The currency the app shows its prices in, for the price descriptions.
	 */
	private String currency;

	/**
	 * The chosen shipping address, so the express is priced for it; null when none is chosen.
	 */
	private String address_id;

	public String getProduct_list() {
		return product_list;
	}

	public void setProduct_list(String product_list) {
		this.product_list = product_list;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

}
