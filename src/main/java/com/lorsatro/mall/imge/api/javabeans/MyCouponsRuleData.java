package com.lorsatro.mall.imge.api.javabeans;

/**
 * The coupon rules shown to the user.
 */
public class MyCouponsRuleData extends ApiPacket {

	private String content;

	public String getContent() {
		return content;
	}
}
