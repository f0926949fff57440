/*
 * Request bean holding one last_update string; it adds nothing else to ApiRequest.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 获取手机型号
 */
public class PhoneModelRequest extends ApiRequest{
	
	/**
	 * 客户端え服务器
	 * 判断是否更新型号
	 */
	private String last_update;

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}
	
}
