package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for a page of the lucky draws.
 */
public class LuckyDrawListRequest extends ApiRequest {

	private String limit;
	private String offset;

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
