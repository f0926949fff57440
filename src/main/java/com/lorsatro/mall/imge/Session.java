/*
 * Holds the app's process-wide state in one lazily created Session object. Device facts are
 * gathered once at construction. User, login, settings, cache and update values live in five
 * SharedPreferences files and are read back on every getter call. Richer objects such as search
 * types, answer lists, tips and client-update data are Java-serialized, Base64-encoded and stored
 * as strings. getHeaders builds request headers from the singleton's device fields and stored user
 * values. A connectivity receiver tells a NetworkChangedListener when the network returns after a
 * loss, and login or payment updates push the unpaid count to a PayingChangedListener.
 */
package com.lorsatro.mall.imge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

import com.lorsatro.diy.ConfirmOrderActivity;
import com.lorsatro.mall.imge.api.javabeans.BoutiqueAppData;
import com.lorsatro.mall.imge.api.javabeans.CheapLastUpdateData;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesData;
import com.lorsatro.mall.imge.api.javabeans.EventData;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.api.javabeans.PhoneCaseData;
import com.lorsatro.mall.imge.api.javabeans.PhoneInfoData;
import com.lorsatro.mall.imge.api.javabeans.RegisterData;
import com.lorsatro.mall.imge.api.javabeans.SearchTypeData;
import com.lorsatro.mall.imge.api.javabeans.ShareCartData;
import com.lorsatro.mall.imge.api.javabeans.TipsData;
import com.lorsatro.mall.imge.util.Base64;
import com.lorsatro.mall.imge.util.Helper;
import com.lorsatro.mall.imge.util.TimeManage;
import com.lorsatro.mall.imge.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 保存所有临时数据
 * 
 */
public class Session extends Observable {
	/**
	 * Reused by getHeaders, which overwrites its entries on each call and returns this same map
	 * instance rather than a copy.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Opened in the constructor. UserInfo holds most values; the others hold search history,
	 * third-party login data, downloaded-app records and points-exchange contact details.
	 * clearSharedPreferences clears every file except downloadApk.
	 */
	private SharedPreferences mSharedPreferences, spHistoryList,
			openLogonData, downloadApk, spSaveSignExchangeData;
	/**
	 * Filled once by the constructor and getApplicationInfo. resolution stays null until
	 * setResolution runs, so getHeaders sends a null resolution before that call.
	 */
	private String versionName, imei, vCode, resolution = null, networkType,
			operatorName, release, sdkInt, channel, historyList;
	public long longCheckInTime;
	/**
	 * Created by get and read without locking by getmInstance, which returns null until get or
	 * getInstance has run.
	 */
	private static Session mInstance;

	private int rectTop = 0;
	public String userIcon;
	public String passWord;
	public String weixinAppId;
	/**
	 * Set when connectivity is lost and cleared when recovery is reported or registerReceiver
	 * runs. This makes the listener fire only after a loss followed by a reconnect, not on every
	 * connectivity broadcast.
	 */
	boolean isupdate = false;
	private Context context;
	/**
	 * Keeps only the width and height passed to setResolution and is returned by GetDm. Both sizes
	 * are the int default 0 until setResolution is called.
	 */
	private DisplayMetrics dmSize = new DisplayMetrics();
	private CheapUpdateChangedListener mCheapUpdateChangedListener;
	private NetworkChangedListener networkChangedListener;
	private PayingChangedListener payingChangedListener;

	public String cutPicPath;

	public interface CheapUpdateChangedListener {
		public void onCheapUpdateChanged();
	}

	/**
	 * The receiver calls this only right after networkAvailable has become true, so the argument
	 * is always true.
	 */
	public interface NetworkChangedListener {
		public void onNetworkStateChanged(boolean networkAvailable);
	}

	/**
	 * Receives the stored user_not_paid string, from saveUserInfo(LoginData) after its commit and
	 * from setNoPaid.
	 */
	public interface PayingChangedListener {
		public void onPayChanged(String payNum);
	}

	public String getWeixinAppId() {
		return mSharedPreferences.getString("weixin_appid", null);
	}

	public void setWeixinAppId(String weixinAppId) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("weixin_appid", weixinAppId);
		// commit writes synchronously, so the value is on disk when the setter returns; its
		// boolean result is ignored here as in most setters below.
		editor.commit();
	}

	public long getLongCheckInTime() {
		return mSharedPreferences.getLong("longCheckInTime", 0);
	}

	public void setLongCheckInTime(long longCheckInTime) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong("longCheckInTime", longCheckInTime);
		editor.commit();
	}

	/**
	 * Defaults to true when the key was never written.
	 */
	public boolean getSimplifiedChineseModel() {
		return mSharedPreferences.getBoolean("simplified_chinese", true);
	}

	public void setSimplifiedChineseModel(boolean isSimplifiedChinese) {
		mSharedPreferences.edit()
				.putBoolean("simplified_chinese", isSimplifiedChinese).commit();
	}

	public int getMyCouponsPrice() {
		return mSharedPreferences.getInt("coupons_money", 0);
	}

	public void setMyCouponsPrice(int myCouponsPrice) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt("coupons_money", myCouponsPrice);
		editor.commit();
	}

	public String getMyCoupons() {
		return mSharedPreferences.getString("coupons", null);
	}

	public void setMyCoupons(String myCoupons) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("coupons", myCoupons);
		editor.commit();
	}

	public String getCutPicPath() {
		return mSharedPreferences.getString("cutpic", null);
	}

	public void setCutPicPath(String cutPicPath) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("cutpic", cutPicPath);
		editor.commit();
	}

	/**
	 * Written by the constructor without locking and by the receiver under the Session lock.
	 * isNetworkAvailable reads it under the same lock.
	 */
	private boolean networkAvailable;

	/**
	 * Uses the context kept from the first get call. Resetting isupdate stops a loss recorded
	 * before registration from triggering a notification at the first connected broadcast;
	 * canleReceiver must later unregister the same receiver.
	 */
	public void registerReceiver() {
		isupdate = false;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(mReceiver, filter);
	}

	public int getRectTop() {
		return rectTop;
	}

	public void setRectTop(int rectTop) {
		this.rectTop = rectTop;
	}

	/**
	 * Reads through getmInstance, so get or getInstance must have created the singleton first.
	 * Model and brand are URL-encoded as UTF-8 so spaces and non-ASCII characters survive in a
	 * header, and the "" prefix turns a null Build value into "null" before encoding.
	 */
	public Map<String, String> getHeaders() {
		headers.put("imei", Session.getmInstance().getImei());
		headers.put("vercode", Session.getmInstance().getvCode());
		try {
			headers.put("model",
					URLEncoder.encode("" + android.os.Build.MODEL, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		headers.put("resolution", Session.getmInstance().getResolution());

		headers.put("release", Session.getmInstance().getRelease());
		headers.put("networktype", Session.getmInstance().getNetworkType());
		headers.put("operatorname", Session.getmInstance().getOperatorName());
		// getRunAppTime reports 0 until the stored run time reaches 60, so this header is "0" for
		// shorter runs.
		headers.put("time", "" + Session.getmInstance().getRunAppTime());
		headers.put("sex", "" + Session.getmInstance().getUserSex());
		try {
			headers.put("brand", URLEncoder
					.encode("" + android.os.Build.BRAND, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		headers.put("channel", Session.getmInstance().getChannel());
		// userid is added only while a user id is stored, which setUserId, the saveUserInfo
		// overloads and clearUserInfo control.
		if (Session.getmInstance().getUserId() != null) {
			headers.put("userid", Session.getmInstance().getUserId());
		}
		headers.put("source", "wgc_android");
		headers.put("Content-Type", "text/xml;charset=UTF-8");
		return headers;
	}

	public void canleReceiver() {
		// Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
		// currently registered, so this needs a prior registerReceiver.
		context.unregisterReceiver(mReceiver);
	}

	/**
	 * Handles only CONNECTIVITY_ACTION. A lost connection marks isupdate. A later connected
	 * broadcast calls the listener once, and clearing isupdate first keeps further connected
	 * broadcasts from repeating it.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Locks on the Session instance, the same monitor isNetworkAvailable synchronizes
				// on, so readers never see the field mid-update.
				synchronized (Session.this) {
					networkAvailable = Helper.checkConnection(context);
					if (!networkAvailable) {
						isupdate = true;
					} else {
						if (networkChangedListener != null && isupdate) {
							isupdate = false;
							networkChangedListener
									.onNetworkStateChanged(networkAvailable);

						}
					}
				}
			}
		}
	};

	public boolean isMainSexActiviy() {
		// Reads true until changeMainSexActivity stores false; there is no method here that sets
		// it back to true.
		return mSharedPreferences.getBoolean("main_sex_guide", true);
	}

	public void changeMainSexActivity() {
		mSharedPreferences.edit().putBoolean("main_sex_guide", false).commit();
	}

	public int isMainActiviyInt() {
		// Returns Constants.showGuideMain until changeMainActivityInt stores hideGuideMain. The
		// DIY and score-store guide methods below follow the same pattern with their own keys and
		// constants.
		return mSharedPreferences.getInt("main_activity_guide_int",
				Constants.showGuideMain);
	}

	public void changeMainActivityInt() {
		mSharedPreferences.edit()
				.putInt("main_activity_guide_int", Constants.hideGuideMain)
				.commit();
	}

	public int isDiyPageInt() {
		return mSharedPreferences.getInt("main_diy_guide_int",
				Constants.showGuideDIY);
	}

	public void changeDiyPageInt() {
		mSharedPreferences.edit()
				.putInt("main_diy_guide_int", Constants.hideGuideDIY).commit();
	}

	public void changeScoreStorePageInt() {
		mSharedPreferences.edit()
				.putInt("score_store_guide_int", Constants.hideGuideScore)
				.commit();
	}

	public int isScoreStorePageInt() {
		return mSharedPreferences.getInt("score_store_guide_int",
				Constants.showGuideScore);
	}

	/**
	 * this.context must be assigned before getApplicationInfo runs, because that method reads the
	 * field for the package manager and telephony service.
	 */
	public Session(Context context) {
		mSharedPreferences = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		spHistoryList = context.getSharedPreferences(
				"search_history", Context.MODE_PRIVATE);
		openLogonData = context.getSharedPreferences("open_logon",
				Context.MODE_PRIVATE);
		downloadApk = context.getSharedPreferences("downloadApk",
				Context.MODE_PRIVATE);
		spSaveSignExchangeData = context.getSharedPreferences(
				"score_exchange_data", Context.MODE_PRIVATE);
		this.context = context;
		this.sdkInt = String.valueOf(android.os.Build.VERSION.SDK_INT);
		this.release = android.os.Build.VERSION.RELEASE;
		getApplicationInfo();
		// Seeds the availability flag from the current connection state, so isNetworkAvailable is
		// meaningful before any broadcast arrives.
		networkAvailable = Helper.checkConnection(context);

		mCoverThumbnail = new HashMap<String, Bitmap>();
	}

	@SuppressWarnings("deprecation")
	private void getApplicationInfo() {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			vCode = pi.versionCode + "";
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telMgr.getDeviceId();
			operatorName = getProvidersName(telMgr);
			networkType = Helper.getNetworkTypeName(context);
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Appending "" converts the meta-data value to a string, so an absent entry becomes
			// the text "null".
			channel = appInfo.metaData.get("BaiduMobAd_CHANNEL") + "";

		} catch (NameNotFoundException e) {
		}

	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * Returns null after printing the stack trace when the package lookup fails.
	 */
	public static String getPackageName(Context context) {
		String packageName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			packageName = pInfo.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	public boolean isFrist() {
		return mSharedPreferences.getBoolean("isFrist", false);
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Synchronized, so concurrent first calls build a single instance. The context from the first
	 * call is kept for the life of the instance, and contexts passed later are ignored.
	 */
	public synchronized static Session get(Context context) {
		if (mInstance == null) {
			mInstance = new Session(context);
		}
		return mInstance;
	}

	/**
	 * Falls back to the application object as context when nothing has created the singleton yet.
	 */
	public synchronized static Session getInstance() {
		if (mInstance == null) {
			Session.get(WgcApp.getInstance());
		}

		return mInstance;
	}

	public String getvCode() {
		return vCode;
	}

	/**
	 * With automatic matching off this always returns "0". With it on, it returns the stored
	 * modelId or "-1" when none was saved. Example: autoMatic true and modelId "35" gives "35".
	 */
	public String getModelId() {
		return getAutoMatic() ? mSharedPreferences.getString("modelId", "-1")
				: "0";
	}

	public String getBrand() {
		// Falls back to the device's Build value until savePhoneInfo writes a chosen brand;
		// getModel works the same way.
		return mSharedPreferences.getString("brand", android.os.Build.BRAND);
	}

	public String getModel() {
		return mSharedPreferences.getString("model", android.os.Build.MODEL);
	}

	public String getPhoneId() {
		return mSharedPreferences.getString("phoneId", null);
	}

	public String getRelease() {
		return release;
	}

	public String getSdkInt() {
		return sdkInt;
	}

	public String getImei() {
		return imei;
	}

	public String getResolution() {
		return resolution;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String getUserAuthCode() {
		// Empty string rather than null when no login has stored an auth code.
		return mSharedPreferences.getString("Authcode", "");
	}

	public String getUserId() {
		return mSharedPreferences.getString("userid", null);
	}

	public int getUserCouponsMulti() {
		return mSharedPreferences.getInt("user_coupons_multi", 0);
	}

	public String getUserSex() {
		return mSharedPreferences.getString("user_sex", "man");
	}

	public String getUserShareContent() {
		return mSharedPreferences.getString("user_share_content", null);
	}

	public String getUserNick() {
		return mSharedPreferences.getString("userNick", null);
	}

	public String getUserCheckinDays() {
		return mSharedPreferences.getString("user_checkin_days", null);
	}

	public int getCheckin() {
		return mSharedPreferences.getInt("user_checkin", 0);
	}

	public String getUserPaid() {
		// Paid and unpaid counts are kept as strings and default to "0", the same value
		// clearUserInfo writes back.
		return mSharedPreferences.getString("user_paid", "0");
	}

	public String getUserNotPaid() {
		return mSharedPreferences.getString("user_not_paid", "0");
	}

	public String getUserTotalScore() {
		return mSharedPreferences.getString("user_total_score", "");
	}

	public String getLevelIconUrl() {
		return mSharedPreferences.getString("user_level_icon", null);
	}

	public void setUserCheckinDays(String chickin_days) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("user_checkin_days", chickin_days);
		editor.commit();
	}

	public void setUserTotalScore(String user_score) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("user_total_score", user_score);
		editor.commit();
	}

	public void setUserNick(String userNick) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("userNick", userNick);
		editor.commit();
	}

	public void setUserSex(String userSex) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("user_sex", userSex);
		editor.commit();
	}

	/**
	 * Also decides whether getHeaders adds a userid header.
	 */
	public void setUserId(String userId) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("userid", userId);
		editor.commit();

	}

	public void setCheckIn(int checkin) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt("user_checkin", checkin);
		editor.commit();

	}

	public void setUserCoupons(int coupons) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt("user_coupons", coupons);
		editor.commit();
	}

	public void setCheckinDays(String checkinDays) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("user_checkin_days", checkinDays);
		editor.commit();
	}

	public void setUserAddress(String userAddress) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("user_address", userAddress);
		editor.commit();
	}

	public void setUserPhone(String userPhone) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("user_phone_num", userPhone);
		editor.commit();
	}

	public void setUserName(String userName) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("user_name", userName);
		editor.commit();
	}

	public int getUserCoupons() {
		return mSharedPreferences.getInt("user_coupons", 0);
	}

	public String getUserName() {
		return mSharedPreferences.getString("user_name", null);
	}

	public String getUserPhone() {
		return mSharedPreferences.getString("user_phone_num", null);
	}

	public String getUserAddress() {
		return mSharedPreferences.getString("user_address", null);
	}

	public int getUserPhoneV() {
		return mSharedPreferences.getInt("user_phone_v", 0);
	}

	public int getUserEmailV() {
		return mSharedPreferences.getInt("user_email_v", 0);
	}

	/**
	 * Profile fields of the personal-settings screen. Birthday, bio and the verified flag are only
	 * read here; the zone ("CN" or "HK", null when not chosen) is also set by that screen.
	 */
	public String getUserBirthday() {
		return mSharedPreferences.getString("user_birthday", null);
	}

	public String getUserSignature() {
		return mSharedPreferences.getString("user_signature", null);
	}

	public int getUserIdV() {
		return mSharedPreferences.getInt("user_id_v", 0);
	}

	public String getUserZone() {
		return mSharedPreferences.getString("user_zone", null);
	}

	public void setUserZone(String zone) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("user_zone", zone);
		editor.commit();
	}

	public String getUserIcon() {
		return mSharedPreferences.getString("userIconUrl", null);
	}

	/**
	 * Appends "?t=" plus TimeManage.getCurDate to the URL. saveUserInfo(LoginData) stores the icon
	 * the same way, so the saved URL changes whenever that value changes.
	 */
	public void setUserIcon(String userIcon) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("userIconUrl", userIcon + "?t="
				+ TimeManage.getCurDate());
		editor.commit();
	}

	/**
	 * Stores the argument as given, while both saveUserInfo overloads store Utils.md5 of the
	 * password under the same key.
	 */
	public void setPassWord(String password) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("password_new", password);
		editor.commit();
	}

	public void setUserEmailV(int email_v) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt("user_email_v", email_v);
		editor.commit();
	}

	public void setUserPhoneV(int phone_v) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt("user_phone_v", phone_v);
		editor.commit();
	}

	public void setUserEmail(String email) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("email", email);
		editor.commit();
	}

	public String getPassWord() {
		return mSharedPreferences.getString("password_new", "");
	}

	public String getUserEmail() {
		return mSharedPreferences.getString("email", null);
	}

	public String getAccesToken() {
		return mSharedPreferences.getString("accesToken", "");
	}

	public String getPicPath() {
		return mSharedPreferences.getString("picPath", "");
	}

	public String getClientID() {
		return mSharedPreferences.getString("client_id", null);
	}

	public void setClientID(String clientId) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("client_id", clientId);
		editor.commit();
	}

	public int getStatus() {
		return mSharedPreferences.getInt("status_tuisong", 0);
	}

	public void setStatus(int status) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt("status_tuisong", status);
		editor.commit();
	}

	/**
	 * Starts at -1 and is set only by setResolution.
	 */
	private int choosePic = -1;

	/**
	 * Buckets the screen width into choosePic. Example: width 480 gives -1, width 720 gives 1, and
	 * width 1080 or more gives 2. The resolution string is width*height, for example "1080*1920".
	 */
	public void setResolution(DisplayMetrics dm) {
		dmSize.widthPixels = dm.widthPixels;
		dmSize.heightPixels = dm.heightPixels;
		resolution = dm.widthPixels + "*" + dm.heightPixels;
		if (dm.widthPixels < 720) {
			choosePic = -1;
		} else if (dm.widthPixels >= 720 && dm.widthPixels < 1080) {
			choosePic = 1;
		} else if (dm.widthPixels >= 1080) {
			choosePic = 2;
		}
	}

	public int getChoosePic() {
		return choosePic;
	}

	public static Session getmInstance() {
		return mInstance;
	}

	public DisplayMetrics GetDm() {
		return dmSize;
	}

	/**
	 * Writes the flag that isFrist reads, which defaults to false.
	 */
	public void saveFisrtState(boolean isFrist) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isFrist", isFrist);
		editor.commit();
	}

	/**
	 * Uses the "vCode" preference key, which is separate from the vCode field taken from package
	 * info. getVerCode returns -1 while it is unset.
	 */
	public void saveVerCode(int vCode) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt("vCode", vCode);
		editor.commit();
	}

	public String getHistoryList() {
		return spHistoryList.getString("search_history_key", null);
	}

	/**
	 * Matches when any entry contains s as a substring, not only when an entry equals it. Example:
	 * entries ["apple","pear"] and s "app" return true.
	 */
	public static boolean isHave(String[] strs, String s) {
		for (int i = 0; i < strs.length; i++) {

			if (strs[i].indexOf(s) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * History is stored as comma-terminated entries. Example: stored "a,b," plus add("c") gives
	 * "a,b,c,". Splitting "a,b," yields ["a","b"] because split drops trailing empty strings. A
	 * title already matched by isHave is not appended again.
	 */
	public void add(String title) {
		StringBuilder sBuilder;
		if (getHistoryList() != null) {
			sBuilder = new StringBuilder(getHistoryList());
			String[] hisArrays = getHistoryList().split(",");
			if (!isHave(hisArrays, title)) {
				sBuilder.append(title + ",");
			}
		} else {
			sBuilder = new StringBuilder();
			sBuilder.append(title + ",");
		}

		spHistoryList.edit().putString("search_history_key", sBuilder.toString())
				.commit();
	}

	/**
	 * Expects a stored history, since split is called on getHistoryList's result. Entries equal to
	 * title are dropped and the rest are rejoined with trailing commas. Example: "a,b," minus "a"
	 * gives "b,". When the rebuilt string is empty, the key is cleared by storing null.
	 */
	public void remove(String title) {
		String[] hisArrays = getHistoryList().split(",");
		StringBuffer sBuffer = new StringBuffer();
		if (getHistoryList().indexOf(title) != -1) {
			if (hisArrays.length > 0) {
				for (int i = 0; i < hisArrays.length; i++) {
					if (!hisArrays[i].equals(title)) {
						sBuffer.append(hisArrays[i] + ",");
					}
				}
			}
		}
		if ("".equals(sBuffer.toString())) {
			// putString with null removes the key, so getHistoryList returns null afterwards.
			spHistoryList.edit().putString("search_history_key", null).commit();
		} else {
			spHistoryList.edit()
					.putString("search_history_key", sBuffer.toString())
					.commit();
		}

	}

	public void clearSharedPreferences() {
		// Clears four of the five files. Downloaded-app records in downloadApk survive.
		mSharedPreferences.edit().clear().commit();
		spSaveSignExchangeData.edit().clear().commit();
		openLogonData.edit().clear().commit();
		spHistoryList.edit().clear().commit();
	}

	public void removeAll() {
		spHistoryList.edit().putString("search_history_key", null).commit();
	}

	public int getVerCode() {
		return mSharedPreferences.getInt("vCode", -1);
	}

	/**
	 * Writes the manual phone choice that getModelId (when automatic matching is on), getBrand,
	 * getModel and getPicPath read back.
	 */
	public void savePhoneInfo(PhoneInfoData mPhoneInfoData) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("modelId", mPhoneInfoData.getModel_id());
		editor.putString("brand", mPhoneInfoData.getBrand());
		editor.putString("model", mPhoneInfoData.getModel());
		editor.putString("picPath", mPhoneInfoData.getPic_url());
		editor.commit();
	}

	// 自动匹配机型
	public void saveAutoPhoneInfo(PhoneInfoData mPhoneInfoData) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("automodel", mPhoneInfoData.getModel());
		editor.putString("autochoose", mPhoneInfoData.getModel_id());
		editor.putString("autopath", mPhoneInfoData.getPic_url());
		editor.commit();
	}

	/**
	 * Array order is model id, model name and picture path, with the same defaults that the
	 * no-argument savePhoneInfo uses.
	 */
	public String[] getAutoPhoneInfo() {
		return new String[] {
				mSharedPreferences.getString("autochoose", "0"),
				mSharedPreferences.getString("automodel", android.os.Build.MODEL),
				mSharedPreferences.getString("autopath", "0") };
	}

	/**
	 * Copies the auto-match keys into the active keys and sets the brand to the auto_choose string
	 * resource.
	 */
	public void savePhoneInfo() {
		Editor editor = mSharedPreferences.edit();
		editor.putString("modelId", mSharedPreferences.getString("autochoose", "0"));
		editor.putString("brand", context.getString(R.string.auto_choose));
		editor.putString("model", mSharedPreferences.getString("automodel", android.os.Build.MODEL));
		editor.putString("picPath", mSharedPreferences.getString("autopath", "0"));
		editor.commit();
	}

	/**
	 * Stores the registration result. The password is stored as Utils.md5 of the plain text, the
	 * same form saveUserInfo(LoginData) uses.
	 */
	public void saveUserInfo(RegisterData mRegisterData, String passWord) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("userNick", mRegisterData.getUser_nick());
		editor.putString("password_new", Utils.md5(passWord));
		editor.putString("email", mRegisterData.getUser_email());
		editor.putString("userid", mRegisterData.getUser_id());
		editor.commit();
	}

	/**
	 * Saves third-party login data from the platform's database into the open_logon file, which
	 * clearOpenInfo and clearSharedPreferences reset.
	 */
	public void saveOpenData(Platform plat) {
		Editor editor = openLogonData.edit();
		editor.putString("openNick", plat.getDb().getUserName());
		String usericon = "";
		// For the QZone platform the last two characters of the icon URL are replaced by "100".
		// Example: a URL ending in "/40" ends in "/100". Other platforms store the icon URL
		// unchanged.
		if (plat.getName().equals(QZone.NAME)) {
			usericon = plat
					.getDb()
					.getUserIcon()
					.substring(0, plat.getDb().getUserIcon().length() - 2)
					+ "100";
		} else {
			usericon = plat.getDb().getUserIcon();
		}
		editor.putString("openIcon", usericon);
		editor.putString("openToken", plat.getDb().getToken());
		editor.putString("openId", plat.getDb().getUserId());
		editor.putString("openType", plat.getName());
		// The expiry is stored as a decimal string, so getOpenTime returns text rather than a
		// long.
		editor.putString("openTime", Long.toString(plat.getDb().getExpiresIn()));
		editor.putString("openGender", plat.getDb().getUserGender());
		editor.commit();
	}

	public String getOpenNick() {
		return openLogonData.getString("openNick", null);
	}

	public String getOpenID() {
		return openLogonData.getString("openId", null);
	}

	public String getOpenIcon() {
		return openLogonData.getString("openIcon", null);
	}

	public String getOpenToken() {
		return openLogonData.getString("openToken", null);
	}

	public String getOpenGender() {
		return openLogonData.getString("openGender", null);
	}

	public String getOpenType() {
		return openLogonData.getString("openType", null);
	}

	public String getOpenTime() {
		return openLogonData.getString("openTime", null);
	}

	public void clearOpenInfo() {
		// Storing null removes each key, so every open-login getter returns its null default
		// afterwards.
		Editor editor = openLogonData.edit();
		editor.putString("openNick", null);
		editor.putString("openId", null);
		editor.putString("openIcon", null);
		editor.putString("openToken", null);
		editor.putString("openType", null);
		editor.putString("openTime", null);
		editor.putString("openGender", null);
		editor.commit();
	}

	public void clearScoreExchange() {
		spSaveSignExchangeData.edit().clear().commit();
	}

	public void saveLastModified(Long time) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong("lastModified", time);
		editor.commit();
	}

	public void saveLastSetTag(Long time) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong("last_tuisong_time", time);
		editor.commit();
	}

	public long getLastSetTag() {
		return mSharedPreferences.getLong("last_tuisong_time", 0);
	}

	public long getLastModified() {
		// Without a saved value this returns the fixed fallback written in the call rather than 0.
		// isUpdateDefaltes and isUpdateDiyShareInfo use the same fallback for their own keys.
		return mSharedPreferences.getLong("lastModified",
				Long.valueOf("1386834610000"));
	}

	/**
	 * Stamps last_update_time, which isCheckUpdate measures from. A non-null mData is also
	 * serialized by setLatestClientData through its own editor and commit, which happens before
	 * this editor commits.
	 */
	public void saveLastUpdateInfo(LatestClientData mData, Boolean isNewVer) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong("last_update_time", System.currentTimeMillis());
		editor.putBoolean("isNewVer", isNewVer);
		if (mData != null) {
			setLatestClientData(mData);
			editor.putString("url", mData.getDownload_url());
			// Written under "size", the key getUpdateInfo reads.
			editor.putString("size", mData.getApk_size_long());
		}
		editor.commit();
	}

	public void saveUpdateInfo(Boolean isNewVer) {
		// Changes only the flag and leaves last_update_time alone, so isCheckUpdate is unaffected.
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isNewVer", isNewVer);
		editor.commit();
	}

	public void saveDefaltes(DefaultdesData mData) {
		Editor editor = mSharedPreferences.edit();
		// The save time is what isUpdateDefaltes later passes to TimeManage.
		editor.putLong("getdefaluttime", System.currentTimeMillis());
		editor.putString("share", mData.getShare());
		editor.putString("invite", mData.getInvite());
		editor.commit();
	}

	/**
	 * Fields come back null when saveDefaltes has never run.
	 */
	public DefaultdesData getDefaltes() {
		DefaultdesData mData = new DefaultdesData();
		mData.setInvite(mSharedPreferences.getString("invite", null));
		mData.setShare(mSharedPreferences.getString("share", null));
		return mData;
	}

	public void saveDiyShareInfo(ShareCartData mData, Context mContext) {
		Editor editor = mSharedPreferences.edit();
		// Chinese and non-Chinese share texts use separate keys, so switching language does not
		// show the other language's cached text.
		if (Utils.isZh(mContext)) {
			editor.putLong("diy_share_save_time_zh", System.currentTimeMillis());
			editor.putString("diy_share_zh", mData.getShare());
			editor.putString("diy_share_url_zh", mData.getShare_url());
		} else {
			editor.putLong("diy_share_save_time", System.currentTimeMillis());
			editor.putString("diy_share", mData.getShare());
			editor.putString("diy_share_url", mData.getShare_url());
		}
		editor.commit();
	}

	public ShareCartData getDiyShareInfo(Context mContext) {
		ShareCartData mData = new ShareCartData();
		// Falls back to the default share title and URL string resources when nothing is cached
		// for the current language.
		if (Utils.isZh(mContext)) {
			mData.setShare(mSharedPreferences.getString("diy_share_zh",
					mContext.getString(R.string.share_default_diy_title)));
			mData.setShare_url(mSharedPreferences.getString("diy_share_url_zh",
					mContext.getString(R.string.share_default_diy_url)));
		} else {
			mData.setShare(mSharedPreferences.getString("diy_share",
					mContext.getString(R.string.share_default_diy_title)));
			mData.setShare_url(mSharedPreferences.getString("diy_share_url",
					mContext.getString(R.string.share_default_diy_url)));
		}
		return mData;
	}

	public String getShare() {
		return mSharedPreferences.getString("share", null);
	}

	public String getInvite() {
		return mSharedPreferences.getString("invite", null);
	}

	public boolean isUpdateDefaltes() {
		return TimeManage.isUpdateDefaltes(mSharedPreferences.getLong(
				"getdefaluttime", Long.valueOf("1386834610000")));
	}

	public boolean isUpdateDiyShareInfo(Context mContext) {
		// Checks the save time under the key that matches the current language, the same split
		// saveDiyShareInfo uses.
		return Utils.isZh(mContext) ? TimeManage.isUpdateDefaltes(Long
				.valueOf(mSharedPreferences.getLong("diy_share_save_time_zh",
						Long.valueOf("1386834610000"))))
				: TimeManage.isUpdateDefaltes(Long
						.valueOf(mSharedPreferences.getLong(
								"diy_share_save_time",
								Long.valueOf("1386834610000"))));
	}

	/**
	 * Writes the fields getUpdateInfo reads, without stamping last_update_time.
	 */
	public void saveUpdateInfo(LatestClientData mLatestClientData) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("content", mLatestClientData.getUpdesc_text());
		editor.putString("url", mLatestClientData.getDownload_url());
		editor.putString("verName", mLatestClientData.getVersion_name());
		editor.putInt("verCode", mLatestClientData.getVersion_code());
		editor.putString("size", mLatestClientData.getApk_size_long());
		editor.commit();
	}

	/**
	 * Missing fields come back as empty strings, and the version code defaults to 1.
	 */
	public LatestClientData getUpdateInfo() {
		LatestClientData mClientData = new LatestClientData();
		mClientData.setDownload_url(mSharedPreferences.getString("url", ""));
		mClientData
				.setUpdesc_text(mSharedPreferences.getString("content", ""));
		mClientData.setVersion_name(mSharedPreferences.getString("verName", ""));
		mClientData.setVersion_code(mSharedPreferences.getInt("verCode", 1));
		mClientData.setApk_size_long(mSharedPreferences.getString("size", ""));
		return mClientData;
	}

	public void cleanSharedPreference() {
		// Clears only the UserInfo file, unlike clearSharedPreferences, which also clears three
		// others.
		Editor editor = mSharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	public void setWifiOnOff(boolean isActivity) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean("wifiOnoff", isActivity);
		editor.commit();
	}

	public void setPushOnOff(boolean isActivity) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean("pushOnoff", isActivity);
		editor.commit();
	}

	public void setAutoMatic(boolean isAutoMatic) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean("autoMatic", isAutoMatic);
		editor.commit();
	}

	public boolean getWifiOnoff() {
		return mSharedPreferences.getBoolean("wifiOnoff", false);
	}

	public boolean getPushOnoff() {
		return mSharedPreferences.getBoolean("pushOnoff", false);
	}

	public boolean getAutoMatic() {
		// Defaults to false, so getModelId returns "0" until setAutoMatic(true) is called.
		return mSharedPreferences.getBoolean("autoMatic", false);
	}

	public boolean isNewVer() {
		return mSharedPreferences.getBoolean("isNewVer", false);
	}

	public boolean isCheckSetTag() {
		// Uses the same TimeManage check as isShareCartUpdate but with the stored push-tag time.
		return TimeManage.isCheckShareCartUpdate(mSharedPreferences.getLong(
				"last_tuisong_time", 0));
	}

	public boolean isCheckUpdate() {
		return TimeManage.isCheckUpdate(mSharedPreferences.getLong(
				"last_update_time", 0));
	}

	public boolean isShareCartUpdate() {
		return TimeManage.isCheckShareCartUpdate(mSharedPreferences.getLong(
				"diy_update_time", 0));
	}

	/**
	 * Stores a login result in one commit, stamping last_login_time for isCheckAccessToken. It
	 * then fills empty points-exchange contact fields and finally notifies the payment listener.
	 */
	public void saveUserInfo(LoginData mLoginData, String passWord) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong("last_login_time", System.currentTimeMillis());
		editor.putString("userNick", mLoginData.getUser_nick());
		// Both branches end up writing the sex value already stored, so this save leaves user_sex
		// as getUserSex returned it, "man" when nothing was saved.
		if (!TextUtils.isEmpty(mLoginData.getSex())) {
			if (mLoginData.getSex().equals(Session.getInstance().getUserSex())) {
				editor.putString("user_sex", mLoginData.getSex());
			} else {
				editor.putString("user_sex", Session.getInstance().getUserSex());
			}
		} else {
			editor.putString("user_sex", Session.getInstance().getUserSex());
		}

		// An empty password, for example from a token-based login, keeps the previously stored
		// hash.
		if (!TextUtils.isEmpty(passWord)) {
			editor.putString("password_new", Utils.md5(passWord));
		}

		editor.putString("Authcode", mLoginData.getAuthcode());
		editor.putString("email", mLoginData.getUser_email());
		editor.putString("userid", mLoginData.getUser_id());
		editor.putString("accesToken", mLoginData.getAccess_token());

		editor.putString("userIconUrl", mLoginData.getUser_icon_url() + "?t="
				+ TimeManage.getCurDate());
		editor.putString("user_total_score", mLoginData.getTotal_score());
		editor.putString("user_not_paid", mLoginData.getNot_paid());
		editor.putString("user_paid", mLoginData.getPaid());
		editor.putString("user_checkin_days", mLoginData.getCheckin_days());
		editor.putInt("user_checkin", mLoginData.getCheckin());
		editor.putInt("user_email_v", mLoginData.getUser_email_v());
		editor.putInt("user_phone_v", mLoginData.getUser_phone_v());
		editor.putString("user_level_icon", mLoginData.getLevel_icon_url());

		// A null share content keeps the text saved earlier instead of erasing it.
		if (mLoginData.getShare_content() != null) {
			editor.putString("user_share_content",
					mLoginData.getShare_content());
		}
		editor.putString("user_name", mLoginData.getUser_name());
		editor.putString("user_phone_num", mLoginData.getUser_phone());
		editor.putString("user_address", mLoginData.getDefault_addr());
		editor.putInt("user_coupons", mLoginData.getCoupons());
		editor.putInt("user_coupons_multi", mLoginData.getCoupon_multi());
		editor.commit();
		// Exchange name, address and phone are filled from the login data only when the exchange
		// file has none and the login value is non-empty, so details entered for exchanges are not
		// overwritten.
		if (TextUtils.isEmpty(Session.getInstance().getUserNameExchange())
				&& !TextUtils.isEmpty(mLoginData.getUser_name())) {
			Session.getInstance().setUserNameExchange(mLoginData.getUser_name());
		}

		if (TextUtils
				.isEmpty(Session.getInstance().getUserAddressExchange())
				&& !TextUtils.isEmpty(mLoginData.getDefault_addr())) {
			Session.getInstance().setUserAddressExchange(
					mLoginData.getDefault_addr());
		}

		if (TextUtils.isEmpty(Session.getInstance().getUserPhoneExchange())
				&& !TextUtils.isEmpty(mLoginData.getUser_phone())) {
			Session.getInstance().setUserPhoneExchange(
					mLoginData.getUser_phone());
		}

		// Runs after the commit, so a listener reading getUserNotPaid sees the new value.
		if (payingChangedListener != null) {
			payingChangedListener.onPayChanged(mLoginData.getNot_paid());
		}
	}

	/**
	 * Stores the unpaid count and passes it to the payment listener, if one is set.
	 */
	public void setNoPaid(String num) {
		mSharedPreferences.edit().putString("user_not_paid", num).commit();
		if (payingChangedListener != null) {
			payingChangedListener.onPayChanged(num);
		}
	}

	public void setUserPaid(String num) {
		mSharedPreferences.edit().putString("user_paid", num).commit();
	}

	public boolean isCheckAccessToken() {
		// last_login_time is written only by saveUserInfo(LoginData), so 0 is passed before any
		// such login.
		return TimeManage.isCheckAccessToken(mSharedPreferences.getLong(
				"last_login_time", 0));
	}

	/**
	 * Resets login, score and coupon fields. The nickname, sex, name, phone, address,
	 * user_coupons, open-login data and exchange file are left as they are.
	 */
	public void clearUserInfo() {
		Editor editor = mSharedPreferences.edit();
		editor.putString("password_new", null);
		editor.putString("email", null);
		editor.putString("userid", null);
		editor.putString("accesToken", null);
		editor.putString("userIconUrl", null);
		editor.putInt("user_checkin", 0);
		editor.putInt("user_phone_v", 0);
		editor.putInt("user_email_v", 0);
		editor.putString("user_checkin_days", "0");
		editor.putString("user_paid", "0");
		editor.putString("user_not_paid", "0");
		editor.putString("user_total_score", null);
		editor.putString("user_level_icon", null);
		editor.putString("Authcode", null);
		editor.putString("coupons", null);
		editor.putInt("coupons_money", 0);
		editor.putInt("user_coupons_multi", 0);
		editor.commit();
	}

	/**
	 * With no subscriber id the result is the literal "unkwon", unencoded. Prefixes 46000 and
	 * 46002 share one carrier string resource, and 46001 and 46003 each have their own. Any other
	 * prefix leaves the name null.
	 */
	public String getProvidersName(TelephonyManager telephonyManager) {
		String IMSI = telephonyManager.getSubscriberId();
		String ProvidersName = null;
		if (IMSI == null) {
			ProvidersName = "unkwon";
		} else {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = context.getString(R.string.china_mobile);
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = context.getString(R.string.china_unicom);
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = context.getString(R.string.china_telecom);
			}
			try {
				// The "" prefix turns a null name into "null", so an unmatched prefix yields the
				// encoded text "null". Resource names are URL-encoded as UTF-8 for use in the
				// operatorname header.
				ProvidersName = URLEncoder.encode("" + ProvidersName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ProvidersName;
	}

	/**
	 * title is stored as a resource id, and getTypeTile falls back to R.string.all. getType falls
	 * back to "99".
	 */
	public void setTypeInfo(String sType, int id, int title) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("type", sType);
		editor.putInt("typeTitle", title);
		editor.putInt("viewId", id);
		editor.commit();
	}

	public String getType() {
		return mSharedPreferences.getString("type", "99");
	}

	public int getTypeTile() {
		return mSharedPreferences.getInt("typeTitle", R.string.all);
	}

	public int getUrl() {
		return mSharedPreferences.getInt("url_type", 0);
	}

	public boolean isNetworkAvailable() {
		// Locks the same monitor as the receiver, so the latest written value is seen.
		synchronized (this) {
			return networkAvailable;

		}
	}

	public void setModelId(String modelId) {
		Editor editor = mSharedPreferences.edit();
		editor.putString("modelId", modelId);
		editor.commit();
	}

	public void setCheapUpdateChangedListener(CheapUpdateChangedListener mLis) {
		mCheapUpdateChangedListener = mLis;
	}

	public void setNetworkChangedListener(NetworkChangedListener mLis) {
		networkChangedListener = mLis;
	}

	public void setPayingChangedListener(PayingChangedListener mLis) {
		payingChangedListener = mLis;
	}

	// 手机分类
	public List<SearchTypeData> getSearchTypeData() {
		String wordBase64 = mSharedPreferences.getString("searchTypeData", "");
		byte[] base64Bytes = Base64.decode(wordBase64);
		List<SearchTypeData> mList = new ArrayList<SearchTypeData>();
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			// The cast checks only that the object is a List; element types are not verified here.
			return (List<SearchTypeData>) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	public boolean setSearchTypeData(List<SearchTypeData> searchTypeData) {
		// 3000 is only the initial buffer capacity; the stream grows as needed. Elements must be
		// Serializable, otherwise writeObject throws an IOException subclass and the method
		// returns false without touching the stored value.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(searchTypeData);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		String newWord = new String(Base64.encode(baos.toByteArray()));
		Editor editor = mSharedPreferences.edit();
		editor.putString("searchTypeData", newWord);
		editor.commit();
		return true;
	}

	/**
	 * Returns true when TimeManage.getDateTime of now is greater than the stored showHeadTime, and
	 * always stores the new value. A second call with the same value therefore returns false. The
	 * first call compares against 0.
	 */
	public boolean isShowUpdateNotice() {
		boolean isshow = false;
		try {
			try {
				long date = TimeManage.getDateTime(System.currentTimeMillis());
				long saveTime = date
						- mSharedPreferences.getLong("showHeadTime", 0);
				if (saveTime > 0) {
					isshow = true;
				}
				mSharedPreferences.edit().putLong("showHeadTime", date).commit();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} finally {
		}
		return isshow;
	}

	// 手机壳答案
	public List<PhoneCaseData> getAnswerCount() {
		String wordBase64 = mSharedPreferences.getString("phoneCaseData", "");
		byte[] base64Bytes = Base64.decode(wordBase64);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			return (ArrayList<PhoneCaseData>) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<PhoneCaseData>();
	}

	// 充电宝答案
	public List<PhoneCaseData> getAnswerPowerCount() {
		String wordBase64 = mSharedPreferences.getString("powerCaseData", "");
		byte[] base64Bytes = Base64.decode(wordBase64);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			return (ArrayList<PhoneCaseData>) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<PhoneCaseData>();
	}

	/**
	 * Stores the list under powerCaseData but shares the pcaseLastTime key with setAnswerCount, so
	 * whichever ran last sets getPcaseLastTime.
	 */
	public boolean setAnswerPowerCount(List<PhoneCaseData> modelLists,
			String time) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(modelLists);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		String newWord = new String(Base64.encode(baos.toByteArray()));
		Editor editor = mSharedPreferences.edit();
		editor.putString("powerCaseData", newWord);
		editor.putString("pcaseLastTime", time);
		editor.commit();
		return true;
	}

	public boolean setAnswerCount(List<PhoneCaseData> modelLists, String time) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(modelLists);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		String newWord = new String(Base64.encode(baos.toByteArray()));
		Editor editor = mSharedPreferences.edit();
		editor.putString("phoneCaseData", newWord);
		editor.putString("pcaseLastTime", time);
		editor.commit();
		return true;
	}

	// 客户端信息
	public LatestClientData getLatestClientData() {
		String wordBase64 = mSharedPreferences.getString(
				"getlatestclientdata", "");
		// An empty stored string returns null without decoding. Deserialization failures also
		// return null, not an empty object.
		if (wordBase64.equals("")) {
			return null;
		}
		byte[] base64Bytes = Base64.decode(wordBase64);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			return (LatestClientData) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean setLatestClientData(LatestClientData mLatestClientData) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(mLatestClientData);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		String newWord = new String(Base64.encode(baos.toByteArray()));
		Editor editor = mSharedPreferences.edit();
		editor.putString("getlatestclientdata", newWord);
		editor.commit();
		return true;
	}

	// 闪屏语
	public TipsData getTips() {
		// Returns null when the stored tips cannot be deserialized.
		String wordBase64 = mSharedPreferences.getString("tips", "");
		byte[] base64Bytes = Base64.decode(wordBase64);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			return (TipsData) ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean setTips(TipsData mTipsData) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(mTipsData);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		String newWord = new String(Base64.encode(baos.toByteArray()));
		Editor editor = mSharedPreferences.edit();
		editor.putString("tips", newWord);
		// tipsLastTime records the save moment for getTipsLastTime.
		editor.putLong("tipsLastTime", System.currentTimeMillis());
		editor.commit();
		return true;
	}

	/**
	 * Saves the event only when its id differs from the stored adid, so a repeated id keeps its
	 * original timestamps and does not re-enable isShowAd after setLastShowAdTime cleared it.
	 */
	public void setAdInfo(EventData mEventData) {
		if (mEventData.getId() != mSharedPreferences.getInt("adid", 0)) {
			Editor editor = mSharedPreferences.edit();
			editor.putString("adImage", mEventData.getImage());
			editor.putString("adUrl", mEventData.getUrl());
			editor.putLong("adLastime", System.currentTimeMillis());
			editor.putInt("adid", mEventData.getId());
			editor.putBoolean("isShowAd", true);
			// Stores an absolute deadline. Example: getRemaining of 60000 saved at time T gives
			// T+60000, and isShowAd is true only until then.
			editor.putLong("remaining",
					System.currentTimeMillis() + mEventData.getRemaining());

			editor.commit();
		}
	}

	public EventData getEventData() {
		// Rebuilds only the image and URL; other EventData fields keep their defaults.
		EventData mEventData = new EventData();
		mEventData.setImage(mSharedPreferences.getString("adImage", ""));
		mEventData.setUrl(mSharedPreferences.getString("adUrl", ""));
		return mEventData;
	}

	public long getAdLastime() {
		return mSharedPreferences.getLong("adLastime", 0);
	}

	public long getTipsLastTime() {
		return mSharedPreferences.getLong("tipsLastTime", 0);
	}

	public String getPcaseLastTime() {
		return mSharedPreferences.getString("pcaseLastTime", "0");
	}

	public void setPcaseLastTime(String time) {
		mSharedPreferences.edit().putString("pcaseLastTime", time).commit();
	}

	/**
	 * Kept only in memory for the life of the singleton, keyed by whatever strings callers pass.
	 */
	private HashMap<String, Bitmap> mCoverThumbnail;

	public void addCoverThumbnail(String key, Bitmap cover) {
		this.mCoverThumbnail.put(key, cover);
	}

	public Bitmap getCoverThumbnail(String key) {
		return this.mCoverThumbnail.get(key);
	}

	private CheapLastUpdateData mData;

	/**
	 * The access time is always updated, but exclusive and pinkage counts are written only when
	 * positive. A zero from the server keeps the previous count until resetExclusive or
	 * resetPinkage stores 0.
	 */
	public void setCheapLastUpdateData(CheapLastUpdateData mData) {
		Editor editor = mSharedPreferences.edit();
		editor.putLong("cheapLastaccess", mData.getCurtime());
		if (mData.getExclusive() > 0) {
			editor.putInt("exclusive", mData.getExclusive());
		}
		if (mData.getPinkage() > 0) {
			editor.putInt("pinkage", mData.getPinkage());
		}
		editor.commit();
	}

	public CheapLastUpdateData getCheapLastUpdateData() {
		// Each call builds a fresh object and also keeps it in the mData field.
		mData = null;
		mData = new CheapLastUpdateData();
		mData.setExclusive(mSharedPreferences.getInt("exclusive", 0));
		mData.setPinkage(mSharedPreferences.getInt("pinkage", 0));
		return mData;
	}

	public void resetExclusive() {
		mSharedPreferences.edit().putInt("exclusive", 0).commit();
	}

	public void resetPinkage() {
		mSharedPreferences.edit().putInt("pinkage", 0).commit();
	}

	public long getCheapLastUpdateTime() {
		return mSharedPreferences.getLong("cheapLastaccess", 0);
	}

	/**
	 * Activities registered with addActivity for bulk finishing. They are held by strong reference
	 * until finshActivity, finishOrderActivity or clearActivity drops them.
	 */
	private List<Activity> mList = new ArrayList<Activity>();
	private List<BoutiqueAppData> mListApp = new ArrayList<BoutiqueAppData>();

	public void addActivity(Activity activity) {
		this.mList.add(activity);
	}

	public void finshActivity() {
		// Skips activities already finishing, then empties the list in one step after the loop.
		for (int i = 0; i < mList.size(); i++) {
			if (!mList.get(i).isFinishing()) {
				mList.get(i).finish();
			}
		}
		mList.clear();
	}

	public void finishOrderActivity() {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i) instanceof ConfirmOrderActivity) {
				// Only entries not already finishing are removed; a ConfirmOrderActivity that is
				// already finishing stays in the list.
				if (!mList.get(i).isFinishing()) {
					mList.get(i).finish();
					mList.remove(i);
					// the next entry has moved to index i
					i--;
				}
			}
		}
	}

	public int getTaobaoVerCode() {
		return mSharedPreferences.getInt("taobaovercode", -1);
	}

	public void setTaobaoVerCode(int vercode) {
		mSharedPreferences.edit().putInt("taobaovercode", vercode).commit();
	}

	/**
	 * Records the start moment that setRunAppTime passes to TimeManage.getRunTime.
	 */
	public void setCominAppTime() {
		mSharedPreferences.edit()
				.putLong("startAppTime", System.currentTimeMillis()).commit();
	}

	public void setRunAppTime() {
		long time = TimeManage.getRunTime(mSharedPreferences.getLong(
				"startAppTime", 0));
		// Keeps the largest run time seen, so a shorter session never lowers the stored value.
		if (time > mSharedPreferences.getLong("runAppTime", 0)) {
			mSharedPreferences.edit().putLong("runAppTime", time).commit();
		}
	}

	public long getRunAppTime() {
		// Values under 60 read as 0. Example: a stored 45 gives 0, and a stored 120 gives 120.
		return mSharedPreferences.getLong("runAppTime", 0) >= 60 ? mSharedPreferences
				.getLong("runAppTime", 0) : 0;
	}

	public void clearActivity() {
		mList.clear();
	}

	/**
	 * Only ever counted by getLsActivity and emptied by clearLsActivity; nothing here finishes
	 * these activities.
	 */
	private List<Activity> mLsList = new ArrayList<Activity>();

	public void addLsActivity(Activity activity) {
		this.mLsList.add(activity);
	}

	public void clearLsActivity() {
		mLsList.clear();

	}

	public int getLsActivity() {
		return mLsList.size();
	}

	/**
	 * Clearing isShowAd makes isShowAd false until setAdInfo saves an event with a new id.
	 */
	public void setLastShowAdTime() {
		Editor editor = mSharedPreferences.edit();
		editor.putLong("lastShowAdTime", System.currentTimeMillis());
		editor.putBoolean("isShowAd", false);
		editor.commit();
	}

	public long getLastShowAdTime() {
		return mSharedPreferences.getLong("lastShowAdTime", 0);
	}

	public boolean isShowAd() {
		// True only while the flag is set and now is before the stored deadline. Example: with the
		// deadline at T+60000, a check at T+30000 gives -30000 < 0, so it is true; at T+70000 it
		// is false.
		return mSharedPreferences.getBoolean("isShowAd", false)
				&& System.currentTimeMillis()
						- mSharedPreferences.getLong("remaining", 0) < 0;
	}

	/**
	 * Keeps two keys per package: the package name maps to the parsed version code, and "s" plus
	 * the package name maps to the app id. A non-numeric version code throws inside the try, is
	 * printed and saves nothing.
	 */
	public void addDownApkInfo(BoutiqueAppData mAppData) {
		try {
			Editor editor = downloadApk.edit();
			editor.putInt("" + mAppData.getApk_pkg(),
					Integer.valueOf(mAppData.getApk_vercode()));
			editor.putInt("s" + mAppData.getApk_pkg(), mAppData.getApk_id());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getDownApkVer(String pkg) {
		// Returns 0 for packages never recorded; getDownApkId uses the same default.
		return downloadApk.getInt(pkg, 0);
	}

	public int getDownApkId(String pkg) {
		return downloadApk.getInt("s" + pkg, 0);
	}

	/**
	 * Kept only in memory, unlike the persisted records of addDownApkInfo.
	 */
	public void AddAppDownData(BoutiqueAppData appData) {
		mListApp.add(appData);
	}

	public List<BoutiqueAppData> getAppDown() {
		return mListApp;
	}

	public void setMyMessageLastAccess(String time) {
		// Saving a new access time also raises the new-message flag, which setMyMessageNew(false)
		// clears.
		mSharedPreferences.edit().putString("MyMessage", time)
				.putBoolean("myMessage_new", true).commit();
	}

	public String getMyMessageLastAccess() {
		return mSharedPreferences.getString("MyMessage", "0");
	}

	public boolean getMyMessageNew() {
		return mSharedPreferences.getBoolean("myMessage_new", false);
	}

	public boolean setMyMessageNew(boolean isNew) {

		return mSharedPreferences.edit().putBoolean("myMessage_new", isNew)
				.commit();
	}

	// 相隔一段时间才检测更新
	public boolean canUpdate(Context mContext) {
		// Stays true unless the channel starts with "6" or "8" and the package was installed or
		// updated less than 1296000000 ms ago (15 × 86400000). Any exception, such as missing
		// meta-data, leaves the result true.
		boolean can = true;
		try {
			ApplicationInfo appInfo = mContext
					.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			String curChannel = appInfo.metaData.get("BaiduMobAd_CHANNEL") + "";
			if (curChannel.startsWith("6") || curChannel.startsWith("8")) {
				PackageInfo packageinfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				if (System.currentTimeMillis() - packageinfo.lastUpdateTime < 1296000000) {// 15天
					can = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return can;
	}

	/**
	 * 兑换积分保存的信息
	 */

	public void setUserNameExchange(String name) {
		// These keys live in the score_exchange_data file, so clearUserInfo does not touch them,
		// while clearScoreExchange and clearSharedPreferences remove them. saveUserInfo(LoginData)
		// fills them only while they are empty.
		Editor editor = spSaveSignExchangeData.edit();
		editor.putString("user_name", name);
		editor.commit();
	}

	public String getUserNameExchange() {
		return spSaveSignExchangeData.getString("user_name", null);
	}

	public void setUserPhoneExchange(String phone) {
		Editor editor = spSaveSignExchangeData.edit();
		editor.putString("user_phone_num", phone);
		editor.commit();
	}

	public String getUserPhoneExchange() {
		return spSaveSignExchangeData.getString("user_phone_num", null);
	}

	public void setUserQQExchange(String qq) {
		Editor editor = spSaveSignExchangeData.edit();
		editor.putString("user_qq", qq);
		editor.commit();
	}

	public String getUserQQExchange() {
		return spSaveSignExchangeData.getString("user_qq", null);
	}

	public void setUserAddressExchange(String address) {
		Editor editor = spSaveSignExchangeData.edit();
		editor.putString("user_address", address);
		editor.commit();
	}

	public String getUserAddressExchange() {
		return spSaveSignExchangeData.getString("user_address", null);
	}

}
