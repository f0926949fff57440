/*
 * Static helpers shared across the app: density-based unit conversion, string digests and random
 * keys, intents that open links, mail, an install package or the customer service screen,
 * clipboard copying, fixed-size share and order images composed on a Canvas, and recursive
 * directory deletion. Density conversion and clipboard copying reach the app through the WgcApp
 * singleton, while the intent helpers use the caller's Context. The methods keep no state between
 * calls; createUniquePhotoKey builds on getRandomString and md5.
 */
package com.lorsatro.diy.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.lorsatro.diy.ClientServiceActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Util {
	/**
	 * Reports three native heap figures in KB, in this order: bytes allocated, bytes free and
	 * total heap size, each divided by 1024 and truncated to int.
	 */
	public static String getAvailMemory() {
		int usedMegs = (int) (Debug.getNativeHeapAllocatedSize() / 1024L);
		int usedHeaps = (int) (Debug.getNativeHeapFreeSize() / 1024L);
		int heaps = (int) (Debug.getNativeHeapSize() / 1024L);

		String usedMegsString = String.format(
				" - Memory Used: %d KB", usedMegs);
		String usedHeapsString = String.format(" - Freed Heaps: %d KB",
				usedHeaps);
		String heapsString = String.format(" - Heaps: %d KB", heaps);

		return new StringBuilder().append(usedMegsString).append(usedHeapsString).append(heapsString)
				.toString();
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before the int cast: 10dp at density 2.0 gives
	 * 20.5, cast to 20; 10.3dp gives 21.1, cast to 21.
	 */
	public static int dip2px(float dipValue) {
		final float scale = WgcApp.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 30px at density 1.5 gives 20 + 0.5, cast to 20.
	 */
	public static int px2dip( float pxValue) {
		final float scale = WgcApp.getInstance().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static String cleanURLForCache(String originURL) {
		
		return originURL.replaceAll("[\\/:\\-\\.\\?\"&\\*<>\\|]", "");
	}

	/**
	 * Signs the UTF-8 bytes of datas with the UTF-8 key using HMAC-SHA1 and returns the 20-byte
	 * MAC as unwrapped Base64 (28 characters); any failure is logged and the empty string is
	 * returned.
	 */
	public static String hmac_sha1(String key, String datas) {
		String result = "";
		try {

			SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");

			mac.init(secretKey);

			byte[] text = datas.getBytes("UTF-8");

			result = Base64.encodeToString(mac.doFinal(text), Base64.NO_WRAP);

		} catch (Exception e) {
			Log.e("hmac_sha1", e.toString(), e);
		}
		return result;
	}

	public static String createUniquePhotoKey() {
		// Prefixes the current time with 10 random characters before hashing, so two calls in the
		// same millisecond still differ with high probability; the result is 32 hex characters.
		return Util.md5(getRandomString(10) + System.currentTimeMillis());
	}

	public static void openExternalUrl(android.content.Context context, String url) {
		try {
			Uri uri = Uri.parse(url);

			Intent intent = new android.content.Intent(Intent.ACTION_VIEW, uri);
			// Restricts the view intent to one fixed app package; if no activity there handles it,
			// startActivity throws and the catch shows the link failure toast.
			intent.setPackage("com.tencent.mm");
			context.startActivity(intent);
		} catch (Exception e) {
			String tip = context.getString(R.string.webview_open_link_failure);
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	}

	public static double formatMomey(double unitPrice, int count) {
		// Multiplies and rounds through ArithUtil instead of plain double arithmetic, keeping two
		// decimal places.
		return ArithUtil.round(ArithUtil.mul(unitPrice, count), 2);
	}

	public static void sendMail(android.content.Context context, String reciver) {
		try {
			// The receiver string is parsed as the URI that ACTION_SENDTO passes to matching
			// activities, such as a mailto: address.
			Uri uri = Uri.parse(reciver);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);          
			// With two or more handlers a chooser is shown; with exactly one it opens directly;
			// with none, startActivity throws and the failure toast appears.
			if (queryIntentActivities.size() > 1) {
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_mail_chooser_title)));  
			} else {
				context.startActivity(intent);
			}
		} catch (Exception e) {
			String tip = context.getString(R.string.webview_open_link_failure);
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}

	}

	public static String md5(String s) {
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// Hashes the string's bytes in the platform default charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Signum 1 keeps the digest positive; toString(16) drops leading zero digits, which
			// the loop restores to 32 characters, e.g. a digest starting with byte 0x0a yields 31
			// digits and gets one '0' prepended.
			BigInteger md5 = new BigInteger(1, messageDigest);
			String h = md5.toString(16);
			while (h.length() < 32)
				h = "0" + h;
			return h;
		} catch (NoSuchAlgorithmException e) {
		}
		// Reached only when MD5 is unavailable, so callers can receive null.
		return null;
	}

	public static String getBasicAuth(String token, String secret) {
		StringBuilder builder = new StringBuilder();
		builder.append(token);

		// Encodes the token bytes as URL-safe Base64 without line breaks, after the Basic scheme
		// prefix.
		return "Basic "
				+ Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP + Base64.URL_SAFE);
	}

	/**
	 * Returns bit characters drawn uniformly from lowercase letters and digits with a fresh
	 * Random; zero or a negative bit gives an empty string.
	 */
	public static String getRandomString(int bit) {
		String baseString = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bit; i++) {
			int number = random.nextInt(baseString.length());
			sb.append(baseString.charAt(number));
		}
		return sb.toString();
	}

	@SuppressWarnings("deprecation")
	public static void copyToClipboard(String content) {
		try {
			ClipboardManager clip = (ClipboardManager) WgcApp.getInstance()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// The content doubles as the clip label; any exception is only logged.
			ClipData cd = ClipData.newPlainText(content, content);
			clip.setPrimaryClip(cd);
		} catch (Exception e) {
			Log.e("Util", e.toString(), e);
		}
	}

	public static Bitmap createShareOrderBitmapInstagram(Bitmap cover, Drawable front, int backgroud) {
		Bitmap bitmap = Bitmap.createBitmap(640,640, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		final int padding = 15;

		canvas.drawColor(backgroud);
		Rect src = new Rect(0, 0, cover.getWidth(), cover.getHeight());
		Paint p = new Paint();
		p.setAntiAlias(true);

		// Scales the cover to 320 pixels wide, keeping its aspect ratio; the int division
		// truncates before Math.round sees it. Shorter covers are bottom-aligned on y = 440: a
		// 600x400 cover gives height 213, top 227 and destination (15, 227, 330, 440); taller
		// covers start at the top and extend below 440.
		int height = Math.round((cover.getHeight() * 320)
				/ cover.getWidth());
		int top = 0;
		if (height < 440) {
			top = 440 - height;
		}
		Rect dst = new Rect(padding, top, 330, top + height);

		canvas.drawBitmap(cover, src, dst, p);
		// The front drawable is painted last over the full canvas, so the cover and background
		// show only where it is transparent.
		if (front != null) {
			front.setBounds(0, 0, 640, 640);
			front.draw(canvas);
		}
		return bitmap;
	}
	

	public static Bitmap createShareOrderBitmap(Bitmap cover, Drawable front, int backgroud) {
		Bitmap bitmap = Bitmap.createBitmap(1080,1920, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		final int padding = 125;

		canvas.drawColor(backgroud);
		Rect src = new Rect(0, 0, cover.getWidth(), cover.getHeight());
		Paint p = new Paint();
		p.setAntiAlias(true);

		// Fits the cover into the 830-pixel width between the 125-pixel side paddings and
		// bottom-aligns it on y = 1118 when shorter: a 1000x1000 cover gives height 830, top 288
		// and destination (125, 288, 955, 1118).
		int height = Math.round((cover.getHeight() * (1080 - padding * 2))
				/ cover.getWidth());
		int top = 0;
		if (height < 1118) {
			top = 1118 - height;
		}
		Rect dst = new Rect(padding, top, 1080 - padding, top + height);

		canvas.drawBitmap(cover, src, dst, p);
		if (front != null) {
			front.setBounds(0, 0, 1080, 1920);
			front.draw(canvas);
		}
		return bitmap;
	}


	

	public static Bitmap createOrderBitmap(Bitmap cover, Drawable front,
			int backgroud) {

		final int width = 320, height = 542;

		Bitmap bitmap = Bitmap.createBitmap(320, 542, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(backgroud);
		Rect src = new Rect(0, 0, cover.getWidth(), cover.getHeight());

		// The cover fills the 240-pixel width between 40-pixel margins and keeps its aspect ratio
		// from y = 40 down; a 480x360 cover maps to (40, 40, 280, 220).
		Rect dst = new Rect(40, 40, width - 40, 40
				+ Math.round(240f * src.height() / src.width()));
		Paint p = new Paint();
		p.setAntiAlias(true);

		if (cover != null)
			canvas.drawBitmap(cover, src, dst, p);
		if (front != null) {
			front.setBounds(0, 0, width, height);
			front.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Draws the background drawable over the whole 320x542 bitmap, then scales the cover into the
	 * fixed 133-pixel square at (118, 70), using 16-bit ARGB_4444 pixels.
	 */
	private static Bitmap createCardOrderBitmap(Bitmap cover, Drawable background) {
		final int width = 320, height = 542;

		Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		if (background != null) {
			background.setBounds(0, 0, width, height);
			background.draw(canvas);
		}

		Rect src = new Rect(0, 0, cover.getWidth(), cover.getHeight());
		Rect dst = new Rect(118, 70, 251, 203);
		Paint p = new Paint();
		p.setAntiAlias(true);

		if (cover != null)
			canvas.drawBitmap(cover, src, dst, p);

		canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}
	

	public static void downloadForWebView(android.content.Context context, String url){
		Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setDataAndType replaces the URI given to the constructor, so the started activity
        // receives the tmp.apk file at the external storage root with the package-archive MIME
        // type; NEW_TASK allows a non-activity context.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "tmp.apk")), "application/vnd.android.package-archive");
        context.startActivity(intent);
		
	}
	
	public static void callCustomerService(android.content.Context context) {
    	Intent i = new Intent(context, ClientServiceActivity.class);
    	// NEW_TASK lets callers start the screen from a non-activity Context such as the
    	// application.
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(i);
    }
	
	/**
	 * Deletes depth first: files are removed, subdirectories are cleared and removed by recursion,
	 * and dir itself is deleted last. Returns true only if dir was deleted, and false if it does
	 * not exist or is not a directory; results for its contents are ignored.
	 */
	public static boolean clearDir(File dir) {
		boolean success = false;
        if (dir.exists() && dir.isDirectory())
        {
            for (File file : dir.listFiles())
            {
                if (file.isDirectory())
                {
                    clearDir(file);
                }
                else
                {
                    file.delete();
                }
            }
            success = dir.delete();
        }
        return success;
	}
}
