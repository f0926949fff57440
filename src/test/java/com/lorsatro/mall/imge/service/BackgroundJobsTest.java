/*
 * Exercises the update download, the Wi-Fi preload on leaving the app, install tracking and the
 * sign-in reminder under Robolectric, with a fresh Session and a StubServer for each test.
 * checkForUpdate opens AccountActivity, taps its check item and waits for a new UpdateDialog,
 * which leaves the offered release in the Session for the later steps. The tests then build
 * UpdateService themselves, or call BackReceiver, BootReceiver and SignInBroadCastReceiver
 * directly with the intents they would receive. They check the notifications, the started intents
 * and the files in the app's files dir. Waits on background work go through
 * TestServer.settleUntil.
 */
package com.lorsatro.mall.imge.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.AccountActivity;
import com.lorsatro.mall.imge.activity.DiyMainActivity;
import com.lorsatro.mall.imge.widget.UpdateDialog;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * The update download, the Wi-Fi pre-download when the app goes to the background, the install
 * count and the sign-in reminder, with the stand-in server serving the release.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.freshSession();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The update check of the account screen, which stores the offered release. */
	private AccountActivity checkForUpdate() throws Exception {
		// The dialog present before the click is kept so the wait matches only a newly shown
		// UpdateDialog. Without it, the second checkForUpdate in the preload test would match the
		// dialog from the first call at once.
		final Dialog before = ShadowDialog.getLatestDialog();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.lay_check_new).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof UpdateDialog;
			}
		});
		return account;
	}

	@Test
	public void updateNowDownloadsTheReleaseWithANotificationAndOpensTheInstaller() throws Exception {
		AccountActivity account = checkForUpdate();
		// The right_btn click only records a service start, so the test creates UpdateService
		// itself from the recorded intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		Intent start = shadowOf(account).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// Notification id 1234 is posted as soon as the command starts, and the test reads it
		// again once the download is done.
		assertNotNull(shadowOf(notifications()).getNotification(1234));
		final File apk = new File(app.getFilesDir(), "wgc.apk");
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The download ends by starting the installer activity, so the first started
				// activity marks completion.
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
		// Matching the length of the served file shows the whole release was written to wgc.apk.
		assertEquals(server.staticFile("imge-1.1.apk").length(), apk.length());
		Notification done = shadowOf(notifications()).getNotification(1234);
		// The finished notification carries the r_41x41_notice_update icon.
		assertEquals(R.drawable.r_41x41_notice_update, done.icon);
	}

	@Test
	public void leavingTheAppOnWifiPreloadsTheReleaseQuietlyAndTheNextOfferInstallsIt() throws Exception {
		checkForUpdate();
		// A connected, active Wi-Fi network is the state in which BackReceiver starts the quiet
		// download.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// state.out is the same action the home broadcasts when it exits.
		new BackReceiver().onReceive(app, new Intent("com.lorsatro.mall.imge.state.out"));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// isWifiLoad set to true marks this download as the quiet preload.
		assertTrue(start.getBooleanExtra("isWifiLoad", false));
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		final File apk = new File(app.getFilesDir(), "wgc.apk");
		// The downloader sizes the file first, so only the bytes tell that the whole release is there.
		final byte[] release = Files.readAllBytes(server.staticFile("imge-1.1.apk").toPath());
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return apk.exists() && Arrays.equals(release, Files.readAllBytes(apk.toPath()));
			}
		});
		assertArrayEquals(release, Files.readAllBytes(apk.toPath()));
		// No notification is posted under 1234 for the preload.
		assertNull(shadowOf(notifications()).getNotification(1234));

		// Back in the app, the offer installs the package already there instead of downloading it again.
		AccountActivity account = checkForUpdate();
		Button install = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.right_btn);
		// With the package already in place, the button shows the zerouni string.
		assertEquals(app.getString(R.string.zerouni), install.getText().toString());
		install.performClick();
		// No service is started, because the click opens the installer on the existing file.
		assertNull(shadowOf(account).getNextStartedService());
		Intent opens = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", opens.getType());
		assertEquals(Uri.fromFile(apk), opens.getData());
	}

	@Test
	public void anInstalledDownloadClearsItsNotificationAndIsCounted() throws Exception {
		PackageInfo taobao = new PackageInfo();
		taobao.packageName = "com.taobao.taobao";
		taobao.versionCode = 305;
		// The package is registered with versionCode 305, and the same code is saved in the
		// Session before the PACKAGE_ADDED intent arrives.
		shadowOf(app.getPackageManager()).installPackage(taobao);
		Session.getInstance().setTaobaoVerCode(305);
		Notification pending = new Notification();
		// A notification is posted under 80001 so the test can see the receiver cancel it.
		notifications().notify(80001, pending);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.taobao.taobao"));
		new BootReceiver().onReceive(app, added);
		assertNull(shadowOf(notifications()).getNotification(80001));
		// The saved version reads -1 after the receiver has run.
		assertEquals(-1, Session.getInstance().getTaobaoVerCode());
		final File tj = new File(app.getFilesDir(), "tj.data");
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tj.length() > 0;
			}
		});
		// The row is written to tj.data in the background. The check fixes only its end, the id
		// 80001 and the label x.3 followed by a CRLF line break.
		assertTrue(new String(Files.readAllBytes(tj.toPath()), StandardCharsets.UTF_8).endsWith(",80001,x.3\r\n"));

		// Leaving the app uploads the rows, and the file goes once the server has them.
		new BackReceiver().onReceive(app, new Intent("com.lorsatro.mall.imge.state.out"));
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !tj.exists();
			}
		});
		assertFalse(tj.exists());
		// The server stores the upload in its stats table, where the row with label 80001 has data
		// x.3.
		assertEquals("x.3", server.store().find("stats", "label", "80001").get("data"));
	}

	@Test
	public void theSignInReminderShowsWhenItsBroadcastArrives() {
		// The explicit intent goes straight to SignInBroadCastReceiver, and idling the main looper
		// lets onReceive run before the checks.
		app.sendBroadcast(new Intent(app, SignInBroadCastReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		Notification reminder = shadowOf(notifications()).getNotification(Constants.notificationId);
		assertEquals(R.drawable.l_logo_icon, reminder.icon);
		assertEquals(app.getString(R.string.app_name) + app.getString(R.string.sign_set_time), reminder.tickerText.toString());
		assertEquals(app.getString(R.string.score_sign_notifycation_title), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.score_sign_notifycation_content), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(DiyMainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(Constants.SignInTime, opens.getIntExtra("sign_in_time", 0));
	}
}
