package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * The details of a gift order: the order itself, its gifts, the contact details and a remark.
 */
public class OrderInfoData extends ApiPacket {

	private GiftData order;
	private List<Item> gift;
	private List<Item> contacts;
	private String remark;

	public GiftData getOrder() {
		return order;
	}

	public List<Item> getGift() {
		return gift;
	}

	public List<Item> getContacts() {
		return contacts;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * One row of the gift or contacts list: a label and its value.
	 */
	public static class Item extends ApiPacket {

		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
