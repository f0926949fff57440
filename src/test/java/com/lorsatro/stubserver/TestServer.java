package com.lorsatro.stubserver;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.ApiClient;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.util.Utils;

/**
 * For tests of screens: the stand-in server on the app's api_host port with a new data folder,
 * a fresh Session for each test, and time for the main thread to take the server's answers.
 */
public class TestServer {

	public static StubServer start() throws IOException {
		File data = Files.createTempDirectory("stub-data").toFile();
		return StubServer.standard(StubServer.DEFAULT_PORT, data).start();
	}

	/**
	 * Session and the request queue keep the first application they were given for the whole
	 * run; each test's application must have its own.
	 */
	public static void freshSession() throws Exception {
		Field instance = Session.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Session.get(RuntimeEnvironment.getApplication());
		// A request of an earlier test still in the queue would hold back the same request of
		// this one (Volley lets one request per URL go at a time), so each test gets a new queue.
		Field client = ApiClient.class.getDeclaredField("sInstance");
		client.setAccessible(true);
		if (client.get(null) != null) {
			RequestManager.getRequestQueue().stop();
		}
		client.set(null, null);
		ApiClient.init(RuntimeEnvironment.getApplication());
	}

	/**
	 * A user stored on the server (password "secret") and logged in on the app, as a login
	 * screen would leave it; returns the user's record.
	 */
	public static Map<String, Object> login(StubServer server, String nick) {
		Map<String, Object> user = AccountRoutes.newUser(server.store(), nick, nick + "@mail.example", Utils.md5("secret"));
		Map<String, Object> profile = AccountRoutes.profile(server.store(), user, AccountRoutes.issueToken(server.store(), user));
		Gson gson = new Gson();
		Session.getInstance().saveUserInfo(gson.fromJson(gson.toJson(profile), LoginData.class), "secret");
		return user;
	}

	/** The text of the latest toast: the app's toasts show it in R.id.my_toast_text. */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text)).getText().toString();
	}

	/** Runs the main thread while answers come in from the server's threads. */
	public static void settle() throws Exception {
		settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, 30);
	}

	/** Runs the main thread until done says so, for 10 s at most. */
	public static void settleUntil(Callable<Boolean> done) throws Exception {
		settleUntil(done, 330);
	}

	private static void settleUntil(Callable<Boolean> done, int rounds) throws Exception {
		for (int i = 0; i < rounds && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
