/*
 * Image view that rotates each bitmap passed to setImageBitmap by the stored orientation in
 * degrees before display; setOrientation must come before setting the image, since a later change
 * doesn't redraw the current one.
 */
package com.lorsatro.diy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	
	private int mOrientation;

	public RotateImageView(Context context) {
		this(context, null);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap or zero orientation skips the copy and passes the input straight through.
		if (bitmap != null && mOrientation != 0) {
			Matrix mat = new Matrix();
			mat.postRotate(mOrientation); 
			// Builds a new filtered, rotated bitmap; for 90 or 270 degrees its width and height
			// are swapped relative to the source.
			Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
			super.setImageBitmap(b);
		} else {
			super.setImageBitmap(bitmap);
		}
	}
}
