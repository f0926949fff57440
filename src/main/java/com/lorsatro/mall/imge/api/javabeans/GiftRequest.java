package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for a page of the user's gift orders.
 */
public class GiftRequest extends ApiRequest {

	private int limit;
	private int offset;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
