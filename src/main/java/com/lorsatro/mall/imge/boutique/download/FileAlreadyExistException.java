/*
 * Checked exception extending TAException that carries only a detail message.
 */
package com.lorsatro.mall.imge.boutique.download;

public class FileAlreadyExistException extends TAException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}

}
