/*
 * Describes an address change for ApiRequest.toUrl, which turns each non-null field into
 * name=value& after the method name. The Strings are URL-encoded, so names and addresses with
 * spaces or Chinese text stay one parameter each.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * Changes an address. Only the changed fields are set, and fields left null are not sent.
 */
public class AddressModifyRequest extends ApiRequest {

	private String country;
	/**
	 * address_id is a primitive, so it is never null and toUrl always sends it, as address_id=0 if
	 * setAddress_id was never called.
	 */
	private int address_id;
	private String recipient;
	private String telephone;
	private String detail_address;
	private String state;
	private String state_name;
	private String city;
	private String city_name;
	private String district;
	private String district_name;

	public void setCountry(String country) {
		this.country = country;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setState_name(String state_name) {
		this.state_name = state_name;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
}
