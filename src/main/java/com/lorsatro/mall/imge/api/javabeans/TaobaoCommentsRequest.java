/*
 * Pages the comments of one Taobao item by goods_id; limit and offset are ints, so unset they are
 * 0.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 淘宝商品评论: the same fields and method as CommentsListRequest.
 */
public class TaobaoCommentsRequest extends ApiRequest {

	private String goods_id;
	private int limit;
	private int offset;

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
