package com.lorsatro.mall.imge.api.javabeans;

/**
 * A coupon already applied to an order (ticket or code). Serializable with its OrderQueryData.
 */
public class MyCouponsData extends ApiPacket {

	private static final long serialVersionUID = 1L;

	private String code;
	private String effectivetime;
	private int price;

	public String getCode() {
		return code;
	}

	public String getEffectivetime() {
		return effectivetime;
	}

	public int getPrice() {
		return price;
	}
}
