package com.lorsatro.mall.imge.util;

/**
 * Base64 of the objects Session keeps in its preferences, in android.util.Base64's DEFAULT form.
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * Throws IllegalArgumentException when s is not Base64; "" gives an empty array.
	 */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.DEFAULT);
	}
}
