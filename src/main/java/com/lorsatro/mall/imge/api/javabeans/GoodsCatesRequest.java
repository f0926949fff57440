/*
 * Request that filters goods by model, SKU, category id and sort order, with paging. All six
 * fields can be set but not read.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 分类商品: limit and offset are left out of toUrl() until set.
 */
public class GoodsCatesRequest extends ApiRequest {

	private String modelid;
	private String sku;
	private String order;
	private String cid;
	/**
	 * These are Integer rather than int, so an unset value stays null instead of 0.
	 */
	private Integer limit;
	private Integer offset;

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

}
