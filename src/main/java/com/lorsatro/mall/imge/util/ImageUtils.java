package com.lorsatro.mall.imge.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/**
	 * The picture the view shows now, stretched to exactly w x h. null when the view shows
	 * nothing.
	 */
	public static Bitmap BitmapTransformXY(ImageView view, int w, int h) {
		Drawable drawable = view.getDrawable();
		if (drawable == null || w <= 0 || h <= 0) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), w, h, true);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Decodes a cached image file again, e.g. when its bitmap in memory has been recycled.
	 */
	public static Bitmap decodeFile(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "decodeFile " + path, e);
			return null;
		}
	}

	/**
	 * Scales to width w. A height of 0 keeps the picture's proportions: 600 x 300 zoomed to 1080
	 * gives 1080 x 540. id names the picture in the log when it cannot be scaled.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h, String id) {
		if (bitmap == null || bitmap.isRecycled() || w <= 0) {
			Log.w(TAG, "zoomBitmap: nothing to scale for " + id);
			return bitmap;
		}
		int height = h > 0 ? h : Math.round((float) bitmap.getHeight() * w / bitmap.getWidth());
		if (height <= 0 || (w == bitmap.getWidth() && height == bitmap.getHeight())) {
			return bitmap;
		}
		try {
			return Bitmap.createScaledBitmap(bitmap, w, height, true);
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "zoomBitmap " + id, e);
			return bitmap;
		}
	}

	/**
	 * Reads a local picture with its longer side at most size pixels: it is first decoded at the
	 * largest power-of-two reduction that stays above size, then scaled down. null when the file
	 * cannot be read.
	 */
	public static Bitmap getResizedBitmap(String localPath, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		if (longer <= 0) {
			return null;
		}
		int sample = 1;
		while (longer / (sample * 2) >= size) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
		if (bitmap == null) {
			return null;
		}
		longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= size) {
			return bitmap;
		}
		float scale = (float) size / longer;
		Bitmap resized = Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (resized != bitmap) {
			bitmap.recycle();
		}
		return resized;
	}

	/**
	 * Writes the bitmap to path as JPEG (its folder is made if needed) and returns path, or null
	 * when it cannot be written.
	 */
	public static String saveToLocal(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
