/*
 * Request bean carrying one lastaccess string alongside the ApiRequest fields.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class MyMessageRequest extends ApiRequest {
	private String lastaccess;

	public String getLastaccess() {
		return lastaccess;
	}

	public void setLastaccess(String lastaccess) {
		this.lastaccess = lastaccess;
	}

}
