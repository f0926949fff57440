package com.lorsatro.mall.imge.api.javabeans;

/**
 * The phone model the user picked (brand, model, its id and picture), as Session saves it. A local
 * model, not a payload.
 */
public class PhoneInfoData {

	private String model_id;
	private String brand;
	private String model;
	private String pic_url;

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
