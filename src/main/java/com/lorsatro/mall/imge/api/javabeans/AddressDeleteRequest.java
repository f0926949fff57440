package com.lorsatro.mall.imge.api.javabeans;

/**
 * Deletes one of the user's addresses.
 */
public class AddressDeleteRequest extends ApiRequest {

	private int address_id;

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}
}
