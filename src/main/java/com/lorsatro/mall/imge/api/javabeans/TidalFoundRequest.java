/*
 * Request that adds one sale's special_id to the fields ApiRequest already carries.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class TidalFoundRequest extends ApiRequest{
	private String special_id;//特卖ID

	public String getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}
}
