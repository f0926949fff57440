package com.lorsatro.mall.imge.api.javabeans;

/**
 * 特惠最近更新: lastaccess is the time of the last visit.
 */
public class CheapLastUpdateRequest extends ApiRequest {

	private long lastaccess;

	public void setLastaccess(long lastaccess) {
		this.lastaccess = lastaccess;
	}

}
