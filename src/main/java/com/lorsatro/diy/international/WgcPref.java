/*
 * Wraps two private SharedPreferences files in static getters and setters for login state, tokens,
 * prices, banners and one-time flags. Both files are opened on first use from WgcApp's context and
 * then reused. Every setter writes with commit, which saves synchronously. Most keys are fixed
 * constants, but price and order-count keys are built by joining a caller's tag or style with a
 * fixed part. The app version is written to both files, so it survives logout, which clears only
 * the main file.
 */
package com.lorsatro.diy.international;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.WgcApp;

public class WgcPref {
	public static final String SIMPLEPHOTOBOOK6 = "simplephotobook6";
	public static final String PHOTOBOOK12 = "photobook12";
	public static final String PHOTOBOOK6 = "simplephoto6";
	public static final String PHONESHELL = "phoneshell";
	public static final String BIGBAG = "bigbag";
	public static final String PHOTOCARD = "photocard";
	public static final String INNERBANNER = "innerbanner";
	public static final String OUTERBANNER = "outerbanner";
	public static final String PCASE_TOAST = "phone_case_toast";
	public static final String INSTA_AUTH = "instagram_token";
	public static final String FB_AUTH = "facebook_token";
	public static final String LASTCHECKTIME = "lastchecktime";

	private static final String FACEBOOK_LOGIN = "facebook_login";
	private static final String QQ_LOGIN = "qq_login";
	private static final String TWITTER_LOGIN = "twitter_login";
	private static final String USERPROFILE = "userprofile";
	private static final String K_PUSH_CLIENT_ID = "push_client_id";
	private static final String K_CRASH_TIME = "crash_time";
	private static final String TAG = "com.wgc.pref";
	private static final String USER_ID = "user_id";
	private static final String USER_NAME = "user_name";
	public static final String LAST_VERSION = "version";

	private static SharedPreferences mPref;
	private static SharedPreferences mVersionPref;

	/**
	 * Created on the first call and reused after that; every other method reads or writes through
	 * this file.
	 */
	public static SharedPreferences getInstance() {
		if (mPref == null) {
			mPref = WgcApp.getInstance().getSharedPreferences(
					TAG, Context.MODE_PRIVATE);
		}
		return mPref;
	}
	
	/**
	 * This separate file is never cleared by logout, so the version kept here outlives sign-out.
	 */
	public static SharedPreferences getVersionPrefs() {
		if (mVersionPref == null) {
			mVersionPref = WgcApp.getInstance().getSharedPreferences(
					LAST_VERSION, Context.MODE_PRIVATE);
		}
		return mVersionPref;
	}

	/**
	 * The same version goes to both files so getLastVersion can recover it from either one.
	 */
	public static void setLastVersion(int version) {
		getInstance().edit().putInt(LAST_VERSION, version).commit();
		getVersionPrefs().edit().putInt(LAST_VERSION, version).commit();
	}

	public static int getLastVersion() {
		int version1 = getInstance().getInt(LAST_VERSION, 0);
		int version2 = getVersionPrefs().getInt(LAST_VERSION, 0);
		// Takes the larger of the two stored values, for example main 0 after logout and version
		// file 12 gives 12; 0 means no version has been stored in either file.
		return version1 > version2 ? version1 : version2;
	}

	public static String getInstaAuth() {
		return getInstance().getString(INSTA_AUTH, null);
	}

	public static void setInstaAuth(String token) {
		SharedPreferences.Editor editor = getInstance().edit();
		editor.putString(INSTA_AUTH, token).commit();
	}

	public static String getFBAuth() {
		return getInstance().getString(FB_AUTH, null);
	}

	public static void setFBAuth(String token) {
		SharedPreferences.Editor editor = getInstance().edit();
		editor.putString(FB_AUTH, token).commit();
	}


	public static boolean isSignin() {
		// Defaults are -1 and "", so this is false until login runs; id 0 with name "a" counts as
		// signed in.
		return (getUserId() >= 0 && !TextUtils.isEmpty(getName()));
	}

	public static int getUserId() {
		return getInstance().getInt(USER_ID, -1);
	}

	public static String getName() {
		return getInstance().getString(USER_NAME, "");
	}

	public static void login(int id, String name) {
		// Id and name go into a single commit, so both keys change together.
		SharedPreferences.Editor editor = getInstance().edit();
		editor.putInt(USER_ID, id);
		editor.putString(USER_NAME, name);
		editor.commit();

		String cid = WgcPref.getPushClientId();
		// When no push client id is stored, the literal "-1" is passed in its place.
		if (!TextUtils.isEmpty(cid)) {
			startBind(cid, id);	
		}else
			//without push cid
			startBind("-1", id);	
	}

	private static void startBind(String clientId, int userId) {
	}

	public static void logout() {
		// Removes every key in the main file, including tokens, prices and one-time flags, but not
		// the version file.
		getInstance().edit().clear().commit();
	}

	public static void setPushClientId(String clientid) {
		SharedPreferences.Editor editor = getInstance().edit();
		editor.putString(K_PUSH_CLIENT_ID, clientid).commit();
	}

	public static String getPushClientId() {
		return getInstance().getString(K_PUSH_CLIENT_ID, "");
	}

	public static void setCrashTime(long time) {
		SharedPreferences.Editor editor = getInstance().edit();
		editor.putLong(K_CRASH_TIME, time).commit();
	}

	public static long getCrashTime() {
		return getInstance().getLong(K_CRASH_TIME, 0);
	}
	
	public static void setQQLogin(boolean login) {
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putBoolean(QQ_LOGIN, login).commit();
	}

	public static boolean getQQLogin() {
		return getInstance().getBoolean(QQ_LOGIN, false);
	}

	public static void setFacebookLogin(boolean login) {
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putBoolean(FACEBOOK_LOGIN, login).commit();
	}

	public static boolean getFacebookLogin() {
		return getInstance().getBoolean(FACEBOOK_LOGIN, false);
	}

	public static void setTwitterLogin(boolean login) {
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putBoolean(TWITTER_LOGIN, login).commit();
	}

	public static boolean getTwitterLogin() {
		return getInstance().getBoolean(TWITTER_LOGIN, false);
	}

	public static void setUserProfile(String profile){
		
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putString(USERPROFILE, profile).commit();
	}
	
	public static String getUserProfile(){
		return getInstance().getString(USERPROFILE, null);
	}

	public static void setDiscountPrice(float price, String tag) {

		SharedPreferences.Editor editor = getInstance().edit(); 
		// The key joins the tag and a suffix, so tag "photocard" stores under
		// "photocard_discount"; each tag keeps its own price.
		editor.putFloat(tag + "_discount", price).commit();
	
	}

	public static void setOriginPrice(float price, String tag) {

		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putFloat(tag + "_origin", price).commit();
	}
	
	public static float getDiscountPrice(String tag){
		
		// -1f is returned when nothing is stored, so a negative value means no price has been
		// saved for this tag.
		return getInstance().getFloat(tag + "_discount", -1f);
	}

	public static float getOriginPrice(String tag){
		
		return getInstance().getFloat(tag + "_origin", -1f);
	}

	public static void setOrderCount(int count, String tag){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putInt(tag + "_order_count",count).commit();
	}
	public static int getOrderCount(String tag){
		// Defaults to 1 when no count has been stored for the tag.
		return getInstance().getInt(tag + "_order_count", 1);
	}

	public static long getLastCheckTime(){
		// -1L means no check time has been stored.
		return getInstance().getLong(LASTCHECKTIME, -1L);
	}
	public static void setLastCheckTime(long mill){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putLong(LASTCHECKTIME, mill).commit();
	}


	public static void setInnerBanner(String banner){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putString(INNERBANNER, banner).commit();
	}
	
	public static String getInnerBanner(){
		return getInstance().getString(INNERBANNER, null);
	}


	public static void setOuterBanner(String banner){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putString(OUTERBANNER, banner).commit();
	}
	
	public static String getOuterBanner(){
		return getInstance().getString(OUTERBANNER, null);
	}

	public static int getPhoneCaseToastShow(){
		return getInstance().getInt(PCASE_TOAST, 0);
	}
	public static void setPhoneCaseToastShow(){
		// Reads, increments and writes back, so each call raises the stored count by one, from 0
		// to 1 on the first call.
		int count = getPhoneCaseToastShow();
		SharedPreferences.Editor editor = getInstance().edit(); 
		count++;
		editor.putInt(PCASE_TOAST, count).commit();
	}
	
	
	public static void setStyleExtraPrice(String style, float price){
		SharedPreferences.Editor editor = getInstance().edit(); 
		// Regular and Dx prices use separate key prefixes, "extra_price_" against
		// "dx_extra_price_", so the same style keeps both sets.
		editor.putFloat("extra_price_"+style, price).commit();
	}
	
	public static void setStyleCurrentPrice(String style, float price){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putFloat("current_price_"+style, price).commit();
	}
	
	
	public static void setStyleOriginalPrice(String style, float price){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putFloat("original_price_"+style, price).commit();
	}
	
	public static void setDxStyleExtraPrice(String style, float price){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putFloat("dx_extra_price_"+style, price).commit();
	}
	
	public static void setDxStyleCurrentPrice(String style, float price){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putFloat("dx_current_price_"+style, price).commit();
	}
	
	
	public static void setDxStyleOriginalPrice(String style, float price){
		SharedPreferences.Editor editor = getInstance().edit(); 
		editor.putFloat("dx_original_price_"+style, price).commit();
	}	
	public static float getDxStyleExtraPrice(String style){
		// Every style price getter returns 0 when the key is absent, so an unset price reads as
		// zero.
		return getInstance().getFloat("dx_extra_price_"+style, 0.f);
	}
	
	public static float getDxStyleCurrentPrice(String style){
		return getInstance().getFloat("dx_current_price_"+style, 0.f);
	}
	
	
	public static float getDxStyleOriginalPrice(String style){
		return getInstance().getFloat("dx_original_price_"+style, 0.f);
	}	
	public static float getStyleExtraPrice(String style){
		return getInstance().getFloat("extra_price_"+style, 0.f);
	}
	
	public static float getStyleCurrentPrice(String style){
		return getInstance().getFloat("current_price_"+style, 0.f);
	}
	
	
	public static float getStyleOriginalPrice(String style){
		return getInstance().getFloat("original_price_"+style, 0.f);
	}
	
	public static boolean isFirstCustomizeCase(){
		// Returns true on the first call only and stores false at once; after logout clears the
		// file it returns true again.
		boolean first = getInstance().getBoolean("customize_case_guide", true);
		if (first)
			getInstance().edit().putBoolean("customize_case_guide", false).commit();
		return first;
	}	
	public static int  isFirstCustomizeCaseInt(){
		int showGuide = getInstance().getInt("customize_case_guide_int", Constants.showGuideDIYImport);
		// The first call returns showGuideDIYImport and stores hideGuideDIYImport, so later calls
		// return whatever value that constant holds.
		if (showGuide == Constants.showGuideDIYImport){
			getInstance().edit().putInt("customize_case_guide_int",  Constants.hideGuideDIYImport).commit();
		}
		return showGuide;
	}
}
