/*
 * Holds one stored address as Gson reads it from the address list answer. Every field has a
 * setter, so the same object can also be built or changed in the app. The region fields here are
 * names only, with no codes beside them.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * One address of the user. state, city and district hold names, not codes. Serializable, since it
 * travels in intent extras and inside OrderQueryData.
 */
public class AddressQueryData extends ApiPacket {

	/**
	 * A fixed serialVersionUID lets a serialized copy read back after compatible changes to the
	 * class, such as an added field.
	 */
	private static final long serialVersionUID = 1L;

	private String state;
	/**
	 * id is an int, so it is 0 when the JSON carries none.
	 */
	private int id;
	private String recipient;
	private String telephone;
	private String city;
	private String district;
	private String detail_address;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}
}
