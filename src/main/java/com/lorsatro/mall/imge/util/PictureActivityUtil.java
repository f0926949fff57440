/*
 * Avatar-saving entry point that hands the work straight to ImageFileUtil. Any IOException from
 * the write reaches the caller unchanged.
 */
package com.lorsatro.mall.imge.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 头像图片工具
 */
public class PictureActivityUtil {

	/**
	 * Same as ImageFileUtil.saveBitmap: JPEG in getFilesDir()/name.
	 */
	public static void saveMyBitmap(Context context, Bitmap bitmap, String name) throws IOException {
		ImageFileUtil.saveBitmap(context, bitmap, name);
	}
}
