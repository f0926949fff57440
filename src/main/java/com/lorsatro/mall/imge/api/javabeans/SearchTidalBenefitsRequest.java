/*
 * Searches the discount goods by keyword, one page at a time.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 搜索潮流特惠商品
 */
public class SearchTidalBenefitsRequest extends ApiRequest {

	private String keyword;
	/**
	 * limit and offset are ints, so when unset they are 0, not null.
	 */
	private int limit;
	private int offset;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
