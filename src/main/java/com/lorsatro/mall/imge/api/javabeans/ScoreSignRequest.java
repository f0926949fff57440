package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for a page of the gifts that score can buy.
 */
public class ScoreSignRequest extends ApiRequest {

	private int offset;
	private int limit;

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
