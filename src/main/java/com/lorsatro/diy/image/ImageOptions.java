package com.lorsatro.diy.image;

import com.lorsatro.diy.utils.FastMath;

/**
 * Largest size a decoded image needs: the display, in pixels.
 */
public class ImageOptions {

    public static int getMaxWidth() {
        return FastMath.getDisplayWidth();
    }

    public static int getMaxHeight() {
        return FastMath.getDisplayHeight();
    }
}
