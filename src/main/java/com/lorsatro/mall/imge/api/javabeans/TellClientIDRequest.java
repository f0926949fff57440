/*
 * Carries the push client id and an int status; an unset status stays 0.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 通知服务器推送的ClientID
 */
public class TellClientIDRequest extends ApiRequest {

	private String clientid;
	private int status;

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
