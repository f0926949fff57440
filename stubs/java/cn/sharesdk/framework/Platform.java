// Stand-in for the ShareSDK platform API: one sign-in/sharing platform.
// Written from the app's callers only. The platform services are not rebuilt, so every action
// that reports through the listener (authorize, followFriend, listFriend, customerProtocol,
// share) answers as an unreachable service: onError with an IOException, posted to the main
// thread. share() keeps its parameters, which go no further, for getShared(). No
// account is ever signed in; isValid() is true only if the app itself stored a token in getDb().
package cn.sharesdk.framework;

import java.io.IOException;
import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	/** Action codes the callers test: 1 authorize, 6 follow (MyAuthPageAdapter, AboutWgcActivity). */
	private static final int ACTION_AUTHORIZE = 1;
	private static final int ACTION_FRIEND_LIST = 2;
	private static final int ACTION_FOLLOW = 6;
	private static final int ACTION_SHARE = 9;

	/** Parameters of one share by name (text, title, url...); OnekeyShare hands it to share(). */
	public static class ShareParams {

		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = new HashMap<String, Object>(params);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private volatile PlatformActionListener listener;
	private volatile boolean ssoEnabled;
	private volatile ShareParams shared;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.hasToken();
	}

	public void removeAccount() {
		db.clear();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public PlatformActionListener getPlatformActionListener() {
		return listener;
	}

	/** Only stored: there is no client to hand the sign-in to. */
	public void SSOSetting(boolean enabled) {
		ssoEnabled = enabled;
	}

	public void authorize() {
		reportUnreachable(ACTION_AUTHORIZE);
	}

	public void followFriend(String account) {
		reportUnreachable(ACTION_FOLLOW);
	}

	public void listFriend(int count, int page, String account) {
		reportUnreachable(ACTION_FRIEND_LIST);
	}

	public void customerProtocol(String url, String method, short action,
			HashMap<String, Object> values, HashMap<String, String> files) {
		reportUnreachable(action);
	}

	public void share(ShareParams params) {
		shared = params;
		reportUnreachable(ACTION_SHARE);
	}

	/** The parameters of the last share handed to this platform, or null. */
	public ShareParams getShared() {
		return shared;
	}

	private void reportUnreachable(final int action) {
		final IOException error = new IOException(name + " service can't be reached");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Read when delivered, like a reply arriving later.
				PlatformActionListener l = listener;
				if (l != null) {
					l.onError(Platform.this, action, error);
				}
			}
		});
	}
}
