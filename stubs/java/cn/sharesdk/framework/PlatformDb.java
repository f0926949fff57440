// Stand-in for the ShareSDK platform API: the per-platform account store.
// Written from the app's callers only. It lives in memory and starts empty, as no service
// ever signs a user in; the app may still write the account the server reports
// (BindSettingActivity), and getUserName() reads back what it stored under "nickname".
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private static final String KEY_USER_ID = "userId";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_ICON = "icon";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_EXPIRES_IN = "expiresIn";

	private final HashMap<String, String> values = new HashMap<String, String>();

	PlatformDb() {
	}

	public synchronized void put(String key, String value) {
		values.put(key, value);
	}

	synchronized String get(String key) {
		return values.get(key);
	}

	public void putUserId(String userId) {
		put(KEY_USER_ID, userId);
	}

	public void putToken(String token) {
		put(KEY_TOKEN, token);
	}

	public String getUserId() {
		return get(KEY_USER_ID);
	}

	public String getToken() {
		return get(KEY_TOKEN);
	}

	public String getUserName() {
		return get(KEY_NICKNAME);
	}

	public String getUserIcon() {
		return get(KEY_ICON);
	}

	public String getUserGender() {
		return get(KEY_GENDER);
	}

	/** 0 when nothing is stored or the stored value is not a number. */
	public long getExpiresIn() {
		String v = get(KEY_EXPIRES_IN);
		if (v == null) {
			return 0L;
		}
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	synchronized void clear() {
		values.clear();
	}

	synchronized boolean hasToken() {
		String token = values.get(KEY_TOKEN);
		return token != null && token.length() > 0;
	}
}
