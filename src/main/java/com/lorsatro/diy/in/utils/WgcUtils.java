package com.lorsatro.diy.in.utils;

import com.lorsatro.diy.utils.FastMath;

/**
 * Old name kept for its callers; the conversion lives in FastMath.
 */
public class WgcUtils {

    public static int dp2px(int dp) {
        return FastMath.dp2px(dp);
    }
}
