package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for a page of the recommended apps.
 */
public class BoutiqueAppRequest extends ApiRequest {

	private int limit;
	private int offset;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
