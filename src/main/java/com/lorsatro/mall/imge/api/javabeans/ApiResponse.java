package com.lorsatro.mall.imge.api.javabeans;

/**
 * The envelope every answer comes in: status 1 is success, otherwise msg says why.
 */
public class ApiResponse extends ApiPacket {

	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
