package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * One brand with its models. Each modle (sic) entry is {modelId, model, url}.
 */
public class PhoneModelBean extends ApiPacket {

	private String brand;
	private List<String[]> modle;
	private String id;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public List<String[]> getModle() {
		return modle;
	}

	public void setModle(List<String[]> modle) {
		this.modle = modle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
