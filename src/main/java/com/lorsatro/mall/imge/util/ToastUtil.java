package com.lorsatro.mall.imge.util;

import android.content.Context;

/**
 * The toast of the personal-settings screens: ToastMaster's grey one in the middle.
 */
public class ToastUtil {

	private ToastUtil() {
	}

	public static void show(Context context, String text) {
		ToastMaster.showMiddleToast(context, text);
	}
}
