/*
 * Public-field holder pairing a draft name with its cover bitmap and product.
 */
package com.lorsatro.diy.model;

import android.graphics.Bitmap;

public class Draft {
	public String mDraftName;
	public Bitmap mCover;
	public AbsProduct mProduct;
}
