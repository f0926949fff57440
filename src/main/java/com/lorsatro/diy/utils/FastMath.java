package com.lorsatro.diy.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.lorsatro.mall.imge.WgcApp;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * math algorithm
 */
public class FastMath {

    /**
     * MD5 digest algorithm
     * 
     * @param src
     *            the source string for md5 conversion
     * @return the md5 string
     */
    public static String md5(String src) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest = digest.digest(src.getBytes());

            // Signum 1 keeps the value non-negative so no minus sign appears; leading zero bytes
            // vanish, so a digest starting 0x0a yields 31 hex digits, padded to 32 below.
            BigInteger number = new BigInteger(1, messageDigest);
            md5 = number.toString(16);
            // 如果数字过小，补0凑长度
            while (md5.length() < 32)
                md5 = "0" + md5;
        } catch (NoSuchAlgorithmException e) {
            // Null only when MD5 is unavailable; a null src throws instead.
            md5 = null;
        }
        return md5;
    }

    /**
     * hash string-array for unique string
     * 
     * @param src
     *            the source string-array
     * @return the unique string list
     */
    public static List<String> hashArray(String[] src) {
        // validate src
        if (src == null) return null;

        // Removes duplicates; output order follows the set, not the input, and one null entry
        // survives.
        HashSet<String> dest = new HashSet<String>();
        for (String entry : src)
            dest.add(entry);
        List<String> list = new ArrayList<String>();
        Iterator<String> iter = dest.iterator();
        while (iter.hasNext())
            list.add(iter.next());
        return list;
    }

    /**
     * randomize string list order
     * 
     * @param src
     *            the source string list
     */
    public static void randomList(List<String> src) {
        // Swaps each position with a random index in place; an empty list is left untouched.
        int count = src.size();
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            int index = random.nextInt(count);
            String temp = src.get(index);
            src.set(index, src.get(i));
            src.set(i, temp);
        }
    }

    /**
     * randomize string array order
     * 
     * @param src
     *            the source string array
     */
    public static void randomArray(String[] src) {
        // Same in-place swapping as randomList; an empty array does nothing.
        int count = src.length;
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            int index = random.nextInt(count);
            String temp = src[index];
            src[index] = src[i];
            src[i] = temp;
        }
    }

    /**
     * get display width
     * 
     * @return the display width in pixel
     */
    public static int getDisplayWidth() {
        return getDisplay().widthPixels;
    }

    /**
     * get display height
     * 
     * @return the display height in pixel
     */
    public static int getDisplayHeight() {
        return getDisplay().heightPixels;
    }

    public static int dp2px(int dp) {
        // Rounds to whole pixels: 40 dp at density 2.0 gives 80 px.
        return Math.round(dp * getDisplay().density);
    }

    public static float sp2px(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplay());
    }

    /**
     * Multiplies by scaledDensity, so the result follows the user's font scale.
     */
    public static float dp2px(float sp) {
        return sp * getDisplay().scaledDensity;
    }

    public static float dpi() {
        return getDisplay().densityDpi;
    }

    /**
     * scale a relative rectangle to pixel coordinates
     * 
     * @param rf
     *            the rect format coordinate
     * @param width
     *            the horizontal scale
     * @param height
     *            the vertical scale
     * 
     * @return rect entity
     */
    public static Rect rectF2rect(RectF rf, int width, int height) {
        // Inputs are fractions of the size; left/top truncate, right/bottom round up: right 0.5 at
        // width 200 gives round(100.5)+1 = 102.
        return new Rect((int) (rf.left * width), (int) (rf.top * height),
                Math.round(rf.right * width + 0.5f) + 1, Math.round(rf.bottom * height + 0.5f) + 2);
    }

    /**
     * scale a relative rectangle to pixel coordinates
     * 
     * @param rf
     *            the rect format coordinate
     * @param factor
     *            the scale for both directions
     * 
     * @return rect entity
     */
    public static Rect rectF2rect(RectF rf, int factor) {
        // Left/top truncate, right/bottom round after adding 0.5: 0.25 times 10 becomes 3.
        return new Rect((int) (rf.left * factor), (int) (rf.top * factor),
                Math.round(rf.right * factor + 0.5f), Math.round(rf.bottom * factor + 0.5f));
    }

    /**
     * Reads the default display afresh on every call through the app instance.
     */
    private static DisplayMetrics getDisplay() {
        WindowManager wm = (WindowManager) WgcApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

	public static int px2sp(float pxValue) {
		// Truncates: 30 px and 31 px at scaledDensity 2.0 both give 15.
		return (int) (pxValue / getDisplay().scaledDensity);
	}
}
