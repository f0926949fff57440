/*
 * Shared constants: a photo count of 12 to 24 and a 752 by 1034 card size.
 */
package com.lorsatro.diy.pcard;

public class CardSpecs {

	public static final int PHOTO_CARD_MIN_COUNT = 12;
	public static final int PHOTO_CARD_MAX_COUNT = 24;

	public static final int CARD_WIDTH = 752;
	public static final int CARD_HEIGHT = 1034;

}
