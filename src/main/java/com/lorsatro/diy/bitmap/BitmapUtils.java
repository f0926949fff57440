package com.lorsatro.diy.bitmap;

import android.graphics.Bitmap;

/**
 * Null-safe checks on cached bitmaps.
 */
public class BitmapUtils {

    /**
     * True for a bitmap that can still be drawn.
     */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Frees the pixels; null or an already recycled bitmap is ignored.
     */
    public static void recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
        }
    }
}
