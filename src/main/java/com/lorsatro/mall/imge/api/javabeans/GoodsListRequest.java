package com.lorsatro.mall.imge.api.javabeans;

/**
 * 推荐商品列表: the model id field is spelled modle_id; limit and offset are strings.
 */
public class GoodsListRequest extends ApiRequest {

	private String modle_id;
	private String limit;
	private String offset;

	public void setModle_id(String modle_id) {
		this.modle_id = modle_id;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

}
