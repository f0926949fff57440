package com.lorsatro.diy.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for prices: the doubles are taken through their decimal text, so
 * 9.99 x 3 gives 29.97 and not 29.970000000000002.
 */
public class ArithUtil {

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Rounds half up to scale decimals: 2.345 with scale 2 gives 2.35. A negative scale throws.
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }
}
