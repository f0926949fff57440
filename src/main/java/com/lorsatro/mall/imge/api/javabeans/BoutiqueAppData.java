/*
 * Read-only record that Gson fills from the recommended-apps answer; it has no setters.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * One recommended app. apk_vercode is a number in a string; apk_pkg is the package name.
 */
public class BoutiqueAppData extends ApiPacket {

	private String apk_pkg;
	private String apk_vercode;
	/**
	 * apk_id is an int, the same type AppDownScoreRequest.setApk_id takes.
	 */
	private int apk_id;
	private String apk_name;
	private String apk_icon_web;
	private String apk_dec;
	/**
	 * Download count, size and score stay the strings the server sends and are shown as they are.
	 */
	private String apk_download_count;
	private String apk_size;
	private String score;

	public String getApk_pkg() {
		return apk_pkg;
	}

	public String getApk_vercode() {
		return apk_vercode;
	}

	public int getApk_id() {
		return apk_id;
	}

	public String getApk_name() {
		return apk_name;
	}

	public String getApk_icon_web() {
		return apk_icon_web;
	}

	public String getApk_dec() {
		return apk_dec;
	}

	public String getApk_download_count() {
		return apk_download_count;
	}

	public String getApk_size() {
		return apk_size;
	}

	public String getScore() {
		return score;
	}
}
