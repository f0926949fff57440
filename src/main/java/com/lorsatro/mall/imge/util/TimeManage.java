package com.lorsatro.mall.imge.util;

import com.lorsatro.mall.imge.TimeConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理: the dates the app shows and the intervals after which cached data is fetched again.
 * Every "last" argument is a System.currentTimeMillis() value; 0 means never, so the check is
 * due.
 */
public class TimeManage {

	public static final long ONE_DAY = 24 * 60 * TimeConstants.ONE_MINUTE;

	/**
	 * Share texts and default descriptions are fetched again once a day.
	 */
	public static final long DEFALTES_INTERVAL = ONE_DAY;
	/**
	 * The new-version check runs once a day.
	 */
	public static final long CHECK_UPDATE_INTERVAL = ONE_DAY;
	/**
	 * The push tag and the DIY share data are refreshed once a day.
	 */
	public static final long SHARE_CART_INTERVAL = ONE_DAY;
	/**
	 * A login is renewed after an hour, the life of a token (diy Constants.TOKEN_DEAD_LINE).
	 */
	public static final long ACCESS_TOKEN_INTERVAL = 60 * TimeConstants.ONE_MINUTE;
	/**
	 * A second follow request goes out at the earliest a minute after the first.
	 */
	public static final long WEIBO_INTERVAL = TimeConstants.ONE_MINUTE;

	/**
	 * Month to second, "MMddHHmmss": digits only and at most 1231235959, so it also fits an int
	 * (a notification id) and changes every second (a "?t=" cache buster).
	 */
	public static String getCurDate() {
		return new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * A comment's date; the server sends seconds since 1970.
	 */
	public static String getTime(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
	}

	/**
	 * The day of ms as the number yyyyMMdd, e.g. 20150301: a later day gives a larger number.
	 */
	public static long getDateTime(long ms) {
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(ms)));
	}

	/**
	 * Whole seconds since startMs; 0 when no start was recorded.
	 */
	public static long getRunTime(long startMs) {
		if (startMs <= 0) {
			return 0;
		}
		return Math.max(0, (System.currentTimeMillis() - startMs) / 1000);
	}

	public static boolean isUpdateDefaltes(long last) {
		return isDue(last, DEFALTES_INTERVAL);
	}

	public static boolean isCheckUpdate(long last) {
		return isDue(last, CHECK_UPDATE_INTERVAL);
	}

	public static boolean isCheckShareCartUpdate(long last) {
		return isDue(last, SHARE_CART_INTERVAL);
	}

	public static boolean isCheckAccessToken(long last) {
		return isDue(last, ACCESS_TOKEN_INTERVAL);
	}

	/**
	 * true for the first click (clickTime 0) and once WEIBO_INTERVAL has passed since the last.
	 */
	public static boolean isWeibo(long clickTime) {
		return clickTime == 0 || isDue(clickTime, WEIBO_INTERVAL);
	}

	/**
	 * Due when interval or more has passed since last. A last time in the future (the clock was
	 * set back) counts as due too, so nothing waits for the clock to catch up.
	 */
	private static boolean isDue(long last, long interval) {
		long passed = System.currentTimeMillis() - last;
		return passed >= interval || passed < 0;
	}
}
