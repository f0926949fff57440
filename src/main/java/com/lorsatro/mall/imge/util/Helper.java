/*
 * Reports on the device's active network through the ConnectivityManager's active NetworkInfo:
 * whether any connection is up, whether it is WiFi, and a coarse name for its kind. Each public
 * method looks the network up again through getActiveNetwork, so every answer reflects the moment
 * of the call. A missing service or no active network reads as disconnected.
 */
package com.lorsatro.mall.imge.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class Helper {

	/**
	 * A null ConnectivityManager gives null here, which every caller treats the same as having no
	 * connection.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkConnection(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// An active network that is still connecting counts as no connection.
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是否为WiFi
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The networktype request header: "wifi", "2G", "3G", "4G", or "unknown" (also when there is
	 * no connection).
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "unknown";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any connected type other than WiFi or mobile, such as Ethernet or Bluetooth, is
		// "unknown".
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "unknown";
		}
		// Mobile subtypes map to a generation: NETWORK_TYPE_HSPA gives "3G" and LTE gives "4G".
		// Any subtype not listed here falls to "unknown".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "unknown";
		}
	}
}
