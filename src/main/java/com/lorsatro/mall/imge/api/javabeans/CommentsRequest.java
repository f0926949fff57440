/*
 * toUrl URL-encodes comment, so text with spaces, & or Chinese characters stays one parameter.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 提交商品评论 (POST)
 */
public class CommentsRequest extends ApiRequest {

	private String comment;
	private String goods_id;

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

}
