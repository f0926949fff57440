package com.lorsatro.mall.imge.api.javabeans;

/**
 * One tracking step: what happened and when. time is a string that sorts in time order.
 */
public class Express extends ApiPacket {

	private String context;
	private String time;

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}
}
