package com.lorsatro.diy.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * custom UI helper such as view optimize
 */
public class UIHelper {

    public static final int VIEW_LEFT = 0;
    public static final int VIEW_CENTER = 1;
    public static final int VIEW_RIGHT = 2;
    /**
     * Extra touch width in dp, converted to pixels when the runnable runs.
     */
    private static final int VIEW_RECT_FACTOR = 40;

    /**
     * enlarge view touching area horizontally according to the given direction
     * 
     * @param view
     *            the view to enlarge
     * @param direction
     *            the touching direction
     * @return the touching optimize runnable, post it by calling View.post
     */
    public static Runnable optimizeButton(final View view, final int direction) {
        // Deferred via View.post so the view is laid out; before layout the hit rect is empty.
        return new Runnable() {
            @Override
            public void run() {
                Rect rc = new Rect();
                view.getHitRect(rc);
                int factor = FastMath.dp2px(VIEW_RECT_FACTOR);
                // VIEW_LEFT widens rightward, VIEW_CENTER both sides; any other value widens
                // leftward.
                if (direction == VIEW_LEFT) {
                    rc.right += factor;
                } else if (direction == VIEW_CENTER) {
                    rc.left -= factor;
                    rc.right += factor;
                } else {
                    rc.left -= factor;
                }
                TouchDelegate delegate = new TouchDelegate(rc, view);
                // A parent holds one touch delegate, so this replaces any earlier one.
                if (View.class.isInstance(view.getParent()))
                    ((View) view.getParent()).setTouchDelegate(delegate);
            }
        };
    }

}
