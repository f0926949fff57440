/*
 * limit and offset are ints, so toUrl always sends them, as 0 when unset; a null goods_id is left
 * out.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 商品评论列表
 */
public class CommentsListRequest extends ApiRequest {

	private int limit;
	private int offset;
	private String goods_id;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

}
