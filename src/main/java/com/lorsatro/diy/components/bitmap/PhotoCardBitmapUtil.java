/*
 * Fixed pixel sizes for a photo card bitmap: the outer image, an inner image area, a text band and
 * a buffer size. IMAGE_W plus twice SPEC_WIDTH equals the outer width (693 + 2 × 29 = 751).
 */
package com.lorsatro.diy.components.bitmap;

public class PhotoCardBitmapUtil {

	public static final int IMAGE_SIZE_WIDTH = 751;
	public static final int IMAGE_SIZE_HEIGHT = 1034;
	
	public static final int SPEC_WIDTH = 29;
	
	public static final int TEXT_MARGIN_TOP = 30;
	public static final int TEXT_HEIGHT = 98;
	public static final int TEXT_SIZE = 30;
	
	public static final int IMAGE_W = 693;
	public static final int IMAGE_H = 907;
	
	/**
	 * 1 << 15 is 32768.
	 */
	public static final int BITMAP_TEMP_STORAGE = (1 << 15);
	
	
	
}
