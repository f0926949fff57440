/*
 * Checked exception that carries a message and an optional status code. getStatusCode returns 0
 * when the one-argument constructor is used.
 */
package com.lorsatro.diy.components.exception;

public class WgcServerException extends Exception {

	private static final long serialVersionUID = -6292917400381076369L;

	private int mStatusCode;

	public WgcServerException(String message) {
		super(message);
	}

	public WgcServerException(String message, int code) {
		super(message);
		mStatusCode = code;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

}
