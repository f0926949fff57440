package com.lorsatro.mall.imge.api.javabeans;

/**
 * 修改性别: sex is man or woman.
 */
public class SexRequest extends ApiRequest {

	private String sex;

	public void setSex(String sex) {
		this.sex = sex;
	}

}
