/*
 * Response holding an int my_message and the server time curtime.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 消息中心
 * 
 */

public class MyMessageResponse extends ApiResponse {
	private int my_message;
	private String curtime;

	public int getMy_message() {
		return my_message;
	}

	public void setMy_message(int my_message) {
		this.my_message = my_message;
	}

	public String getCurtime() {
		// A null or empty curtime falls back to the device's current time in milliseconds as text.
		// Callers therefore never get null or an empty string.
		if(curtime == null || curtime.equals(""))
			return String.valueOf(System.currentTimeMillis());
		else
			return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}
	

}
