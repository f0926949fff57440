package com.lorsatro.stubserver;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.lorsatro.mall.imge.Session;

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
	 * Session keeps the first application it was given for the whole run; each test's
	 * application must have its own.
	 */
	public static void freshSession() throws Exception {
		Field instance = Session.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Session.get(RuntimeEnvironment.getApplication());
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
