package com.lorsatro.mall.imge.api.javabeans;

/**
 * Opens one gift message (m=user&a=giftmessage).
 */
public class GiftMessageRequest extends ApiRequest {

	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
