package com.lorsatro.mall.imge.api.javabeans;

/**
 * A coupon code typed by the user; a local model. money stays 0 until the server confirms the code,
 * and clickEditText marks a code still being edited. Serializable inside MyCouponsUsedData.
 */
public class CouponsCode extends ApiPacket {

	private static final long serialVersionUID = 1L;

	private boolean clickEditText;
	private String code;
	private float money;

	public boolean isClickEditText() {
		return clickEditText;
	}

	public void setClickEditText(boolean clickEditText) {
		this.clickEditText = clickEditText;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	@Override
	public String toString() {
		return "CouponsCode [clickEditText=" + clickEditText + ", code=" + code + ", money=" + money + "]";
	}
}
