package com.lorsatro.diy.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds drawables in code for views that toggle setSelected.
 */
public class UICreator {

    /**
     * A StateListDrawable showing selectedRes while the view is selected and normalRes otherwise.
     */
    public static Drawable createSelectableDrawable(Context context, int normalRes, int selectedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_selected },
                context.getResources().getDrawable(selectedRes));
        drawable.addState(new int[] {}, context.getResources().getDrawable(normalRes));
        return drawable;
    }
}
