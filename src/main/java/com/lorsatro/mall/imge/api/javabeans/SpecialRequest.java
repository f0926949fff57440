/*
 * Pages the list of specials; offset and limit stay null until set.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 专题列表
 */
public class SpecialRequest extends ApiRequest {

	private String offset;
	private String limit;

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

}
