/*
 * Carries a new address as query parameters. ApiRequest.toUrl sends each field under its own name,
 * so renaming a field renames the parameter. Every field is a String, so one left unset is null
 * and left out of the URL, not sent empty.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * Adds an address for the user. country is always "中国"; state, city and district are region
 * codes sent together with their names.
 */
public class AddressAddRequest extends ApiRequest {

	private String country;
	private String state;
	/**
	 * Each _name field goes beside its code as a separate parameter, for example both state and
	 * state_name.
	 */
	private String state_name;
	private String city;
	private String city_name;
	private String district;
	private String district_name;
	private String recipient;
	private String telephone;
	private String detail_address;

	public void setCountry(String country) {
		this.country = country;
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

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}
}
