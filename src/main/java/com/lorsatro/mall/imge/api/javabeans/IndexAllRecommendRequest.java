/*
 * Request for a page of recommendations. limit and offset are ints, so an unset one holds 0, not
 * null.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 首页推荐 (POST)
 */
public class IndexAllRecommendRequest extends ApiRequest {

	private int limit;
	private int offset;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
