/*
 * Sends type as a parameter; toUrl leaves a null type out.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 解除第三方账号绑定
 */
public class BindExitRequest extends ApiRequest {

	private String type;

	public void setType(String type) {
		this.type = type;
	}

}
