/*
 * Price reply with two strings, phoneshell and power, kept as text. Parse them before any
 * arithmetic.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 查询商品价格
 * 
 */
public class PriceData extends ApiResponse {

	private String phoneshell;
	private String power;

	public String getPhoneshell() {
		return phoneshell;
	}

	public void setPhoneshell(String phoneshell) {
		this.phoneshell = phoneshell;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

}
