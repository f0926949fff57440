/*
 * Collects one goods search: category type, keyword, sort order and a page window of limit and
 * offset, written through setters only.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 搜索商品: every field is a string, limit and offset too.
 */
public class SearchRequest extends ApiRequest {

	private String type;
	private String keyword;
	private String order;
	private String limit;
	private String offset;

	public void setType(String type) {
		this.type = type;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	/**
	 * Any field left unset stays null.
	 */
	public void setOffset(String offset) {
		this.offset = offset;
	}

}
