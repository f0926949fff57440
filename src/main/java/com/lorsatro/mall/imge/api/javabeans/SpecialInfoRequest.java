/*
 * Request bean with one special_id string, sent over the ApiRequest fields.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class SpecialInfoRequest extends ApiRequest {

	private String special_id;

	public String getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}

}
