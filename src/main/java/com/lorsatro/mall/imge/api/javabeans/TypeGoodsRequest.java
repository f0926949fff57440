package com.lorsatro.mall.imge.api.javabeans;

/**
 * 分类详情页商品: order, offset and limit are left out of toUrl() until set.
 */
public class TypeGoodsRequest extends ApiRequest {

	private String cid;
	private Integer order;
	private String type;
	private Integer offset;
	private Integer limit;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

}
