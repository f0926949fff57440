/*
 * Static text helpers that check whether a reflection Type counts as text, test phone strings
 * against two fixed patterns, join names into a mention string, and choose a message font size
 * from the screen size; each method stands alone and keeps no state.
 */
package com.lorsatro.mall.imge.util;

import android.text.TextUtils;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TextUtil
{
	public static boolean isTextType(Type t)
	{
		// True for primitives, their boxed wrappers, and any Class implementing CharSequence such
		// as String; a Type that is not a Class, such as a parameterized type, fails the last
		// test.
		return Primitives.isPrimitive(t) || Primitives.isWrapperType(t) || (t instanceof Class<?> && CharSequence.class.isAssignableFrom((Class<?>) t));
	}
	
	/**
	 * 判断手机格式是否正确
	 * 
	 * @param mobiles String
	 * @return boolean
	 */
	public static boolean isMobileNO(String mobiles)
	{
		String telRegex = "[1]\\d{10}";// 首位为"1"，后面跟10位数字
		// matches() must fit the whole string, so "12345678901" (eleven digits, leading 1) passes
		// while a "+" prefix or spaces fail; null or "" returns false before matching.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	/**
	 * 判断手机格式是否正确
	 * 
	 * @param mobiles String
	 * @return boolean
	 */
	public static boolean isMobileNOHK (String mobiles)
	{
		String telRegex = "[956]\\d{7}";// 首位为9、5、6中的一个，后面跟7位数字
		// Exactly eight characters: 91234567 passes, 12345678 fails on its first digit.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	
	/**
	 * 拼接"@名字 "形式的字符串 */
	public static String onString(ArrayList<String> selected){
		StringBuilder sb = new StringBuilder();
        // Each entry adds '@', the name and a space, so ["a","b"] gives "@a @b " with a trailing
        // space; an empty list gives "" and a null list throws NullPointerException.
        for (String selectedID : selected) {
        	sb.append('@').append(selectedID).append(' ');
        }
        return sb.toString();
	}
	
	/**
	 * 根据屏幕的宽度，返回显示的消息字体大小
	 */
	public static int setFontSize(int screenWidth, int screenHight) {
		int fontsize = 13;

		// 屏幕宽度小于或者等于240
		if (screenWidth <= 240) {
			fontsize = 7;
		}
		// 屏幕宽度小于或者等于320
		else if (screenWidth <= 320) {
			fontsize = 9;
		}
		// 屏幕宽度小于或者等于480
		else if (screenWidth <= 480) {
			// Only the 321–480 width band looks at height: 480x800 gets 11 and 480x854 gets 13.
			if (screenHight < 854) {
				fontsize = 11;
			} else {
				fontsize = 13;
			}
		}
		// 屏幕宽度小于或者等于540
		else if (screenWidth <= 540) {
			fontsize = 13;
		}
		// 屏幕宽度小于或者等于800
		else if (screenWidth <= 800) {
			fontsize = 15;
		}
		// 屏幕宽度大于800
		else {
			fontsize = 13;
		}
		return fontsize;
	}
}
