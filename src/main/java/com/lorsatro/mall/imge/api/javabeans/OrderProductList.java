/*
 * One product line of an order as received: thumbnail, model, description, type, unit price,
 * quantity, item and model ids, and a state. Every field except thumbnail has a setter, so a line
 * can be edited locally after parsing.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * One product line of an order. Serializable with its OrderQueryData.
 */
public class OrderProductList extends ApiPacket {

	/**
	 * A fixed version id keeps serialized copies readable while the field set stays compatible. It
	 * must change if the fields change in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;

	private String thumbnail;
	private String model_name;
	private String item_desc;
	private String type;
	/**
	 * unit_price is a string but num is an int, so a line total needs unit_price parsed first. For
	 * example, "12.50" with num 2 gives 25.00.
	 */
	private String unit_price;
	private int num;
	private String item_id;
	private String model_id;
	private int state;

	public String getThumbnail() {
		return thumbnail;
	}

	public String getModel_name() {
		return model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
