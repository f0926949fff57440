package com.lorsatro.mall.imge.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.Session;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具方法
 */
public final class Utils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private Utils() {
	}

	/**
	 * true for the mainland (simplified Chinese, China) locale: CN pictures and "￥". Any other
	 * locale, Hong Kong included, gets the HK side.
	 */
	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
	}

	/**
	 * 当前货币符号
	 */
	public static String getCurCurrency(Context context) {
		return isZh(context) ? "￥" : "HK$";
	}

	/**
	 * The symbol in front of a coupon's amount; the same as getCurCurrency.
	 */
	public static String getCouponCurrency(Context context) {
		return getCurCurrency(context);
	}

	/**
	 * dp 转成 px
	 */
	public static int convertDipOrPx(Context context, int dip) {
		return ToastMaster.dip2px(dip, context);
	}

	/**
	 * 32 lowercase hex digits; the password is sent and kept only in this form.
	 */
	public static String md5(String s) {
		return Util.md5(s);
	}

	/**
	 * false for null.
	 */
	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean isInstallWeixin(Context context) {
		return isInstallApp(context, "com.tencent.mm");
	}

	public static boolean isInstallWhatsApp(Context context) {
		return isInstallApp(context, "com.whatsapp");
	}

	public static boolean isInstallInstagram(Context context) {
		return isInstallApp(context, "com.instagram.android");
	}

	public static boolean isInstallApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hide(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getWindow().getDecorView();
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 本地注销: the login and the third-party account are forgotten (AccountActivity's logout
	 * without closing a screen).
	 */
	public static void clearLogon(Context context) {
		Session.getInstance().clearUserInfo();
		Session.getInstance().clearOpenInfo();
		ShareTo.isValids(context);
	}

	/**
	 * Tells BackReceiver that the app came to the front (false) or is being left (true); on
	 * leaving, an update is fetched over WiFi.
	 */
	public static void sendBocast(Context context, boolean leaving) {
		Intent intent = new Intent(leaving ? Constants.OUTAPP : Constants.COMEINAPP);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Size in bytes of the update already downloaded to files/wgc.apk, 0 when there is none. The
	 * update is fetched again while it differs from the size the server gives.
	 */
	public static long vercode(Context context) {
		File apk = new File(context.getFilesDir(), "wgc.apk");
		return apk.exists() ? apk.length() : 0;
	}

	/**
	 * Version code of the update already downloaded to files/wgc.apk, 0 when there is none (or
	 * the download is not a whole package yet).
	 */
	public static int getApkVerCode(Context context) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
				new File(context.getFilesDir(), "wgc.apk").getPath(), 0);
		return info == null ? 0 : info.versionCode;
	}
}
