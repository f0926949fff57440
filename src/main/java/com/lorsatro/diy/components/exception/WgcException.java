/*
 * Checked exception that carries a message and an optional extra string. The extra stays null when
 * the one-argument constructor is used.
 */
package com.lorsatro.diy.components.exception;

public class WgcException extends Exception {

	private static final long serialVersionUID = 5040397273499992437L;

	private String mExtra;

	public WgcException(String message) {
		super(message);
	}

	public WgcException(String message, String extra) {
		super(message);
		mExtra = extra;
	}

	public String getExtra() {
		return mExtra;
	}

}
