package com.lorsatro.diy.components.widget;

import android.content.Context;

import com.lorsatro.diy.utils.Util;

/**
 * Old name kept for its callers; the conversion lives in Util, which reads the density of the
 * application's resources, so the context is not needed.
 */
class Tool {

    static int dip2px(Context context, int dip) {
        return Util.dip2px(dip);
    }
}
