package com.lorsatro.mall.imge.api.javabeans;

/**
 * Materials and prices for one phone model (m=diy&a=query_product_price).
 */
public class MateSelectRequest extends ApiRequest {

	private String model_id;
	private String type;

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public void setType(String type) {
		this.type = type;
	}
}
