/*
 * Request with a single pos field, set before sending; it has no getter.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 首页滚动图
 */
public class FocusPicRequest extends ApiRequest {

	private String pos;

	public void setPos(String pos) {
		this.pos = pos;
	}

}
