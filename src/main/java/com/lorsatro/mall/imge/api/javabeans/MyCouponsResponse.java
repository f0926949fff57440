package com.lorsatro.mall.imge.api.javabeans;

/**
 * One coupon ticket of the user; a list element, not an ApiResponse. price is a whole amount, and
 * select marks the tickets chosen for an order. Serializable inside MyCouponsUsedData.
 */
public class MyCouponsResponse extends ApiPacket {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 means expired.
	 */
	private int effective;
	private boolean select;
	private String coupons;
	private int price;
	private String effectivetime;

	public int getEffective() {
		return effective;
	}

	public void setEffective(int effective) {
		this.effective = effective;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getCoupons() {
		return coupons;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getEffectivetime() {
		return effectivetime;
	}

	public void setEffectivetime(String effectivetime) {
		this.effectivetime = effectivetime;
	}
}
