/*
 * Paged request for favourite goods. limit and offset are strings, unlike the int paging of
 * IndexAllRecommendRequest, so callers pass numbers as text.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 我的收藏商品
 */
public class MyFavorityRequest extends ApiRequest {

	private String limit;
	private String offset;

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

}
