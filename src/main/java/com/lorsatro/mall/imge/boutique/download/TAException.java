/*
 * Checked exception that FileAlreadyExistException extends, with an empty constructor and a
 * message-only constructor.
 */
package com.lorsatro.mall.imge.boutique.download;

public class TAException extends Exception {

	private static final long serialVersionUID = 1L;

	public TAException() {
		super();
	}

	public TAException(String detailMessage) {
		super(detailMessage);
	}

}
