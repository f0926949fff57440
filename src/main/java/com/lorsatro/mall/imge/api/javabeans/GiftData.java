package com.lorsatro.mall.imge.api.javabeans;

/**
 * One gift order of the user. state 0 means it is still being handled.
 */
public class GiftData extends ApiPacket {

	private String order_no;
	private String order_title;
	private String time;
	private String logo_url;
	private int state;

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_title() {
		return order_title;
	}

	public String getTime() {
		return time;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public int getState() {
		return state;
	}
}
