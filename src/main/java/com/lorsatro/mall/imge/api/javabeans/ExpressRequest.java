package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the tracking of a parcel: no is the tracking number, com the company.
 */
public class ExpressRequest extends ApiRequest {

	private String no;
	private String com;

	public void setNo(String no) {
		this.no = no;
	}

	public void setCom(String com) {
		this.com = com;
	}
}
