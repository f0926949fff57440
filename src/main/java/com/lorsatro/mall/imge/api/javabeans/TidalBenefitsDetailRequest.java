/*
 * Pages the goods of one discount special, chosen by special_id; offset and limit are strings and
 * stay null until set.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 潮流特惠详情
 */
public class TidalBenefitsDetailRequest extends ApiRequest {

	private String offset;
	private String limit;
	private String special_id;

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}

}
