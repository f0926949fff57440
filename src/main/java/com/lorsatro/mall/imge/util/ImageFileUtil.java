package com.lorsatro.mall.imge.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片到应用目录
 */
public class ImageFileUtil {

	/**
	 * Writes the bitmap as JPEG to getFilesDir()/name, replacing any file of that name; the avatar
	 * is uploaded from there.
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, String name) throws IOException {
		File file = new File(context.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
