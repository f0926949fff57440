/*
 * Read-only answer that carries one invitation code.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * The user's invitation code.
 */
public class MyInvitationData extends ApiPacket {

	private String icode;

	public String getIcode() {
		return icode;
	}

	/**
	 * Concatenation turns a null icode into the text "null", so this never throws.
	 */
	@Override
	public String toString() {
		return "MyInvitationData [icode=" + icode + "]";
	}
}
