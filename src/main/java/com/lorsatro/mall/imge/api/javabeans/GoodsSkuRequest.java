/*
 * Request carrying one goods_id string, set before sending and never read back.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 商品SKU
 */
public class GoodsSkuRequest extends ApiRequest {

	private String goods_id;

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

}
