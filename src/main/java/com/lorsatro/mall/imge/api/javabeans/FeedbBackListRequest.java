package com.lorsatro.mall.imge.api.javabeans;

/**
 * Opens the reply to one feedback (m=feedback&a=getlist). The class name keeps the "Feedb"
 * spelling.
 */
public class FeedbBackListRequest extends ApiRequest {

	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
