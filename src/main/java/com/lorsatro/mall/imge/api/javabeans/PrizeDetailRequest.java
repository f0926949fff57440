package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the details of a prize.
 */
public class PrizeDetailRequest extends ApiRequest {

	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
