/*
 * Drives the launch flow and the DIY home screen under Robolectric. Each test starts from a fresh
 * Session and a running StubServer, which setUp creates and tearDown stops. Tests that depend on
 * server replies poll with TestServer.settleUntil until a condition holds, then check Session
 * values, views, dialogs and the intents the shadowed application recorded. logIn writes a
 * LoginData parsed from JSON into the Session so the home tests can run as a signed-in user.
 */
package com.lorsatro.mall.imge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.service.UploadService;
import com.lorsatro.mall.imge.widget.BindPhoneCustomDialog;
import com.lorsatro.mall.imge.widget.UpdateDialog;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Start and DIY home: the splash, the first-run guide, the home's login state and tip, the update
 * offer, the bind-phone reminder and exiting, with the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// freshSession runs before start so each test begins without any login or stored texts
		// that an earlier test left in the Session.
		TestServer.freshSession();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		// Stopping the server after every test lets the next test's setUp start its own.
		server.stop();
	}

	/**
	 * phoneVerified becomes user_phone_v; the tests pass 1 for a verified phone and 0 for an
	 * unverified one.
	 */
	private static void logIn(int phoneVerified) {
		// The number is concatenated in unquoted, so logIn(0) ends the JSON with
		// "user_phone_v":0}. The not_paid value "2" is what the home badge test later reads back.
		LoginData login = new Gson().fromJson("{\"user_id\":\"7\",\"user_nick\":\"amy\",\"access_token\":\"t7\",\"not_paid\":\"2\",\"user_phone_v\":"
				+ phoneVerified + "}", LoginData.class);
		Session.getInstance().saveUserInfo(login, "secret");
	}

	@Test
	public void splashStoresTheServerTextsThenOpensTheGuideOnFirstRunAndHomeLater() throws Exception {
		// The host starts the app's launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checking the launcher component first ensures the manifest sends the launch intent to
		// SplashActivity before the test builds that activity from it.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// All three values arrive through separate server replies, so the wait needs every one of
		// them; waiting on just one could leave the others unset when they are asserted.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.staticUrl("share.html").equals(Session.getInstance().getDiyShareInfo(app).getShare_url())
						&& Session.getInstance().getCheapLastUpdateTime() != 0
						&& Session.getInstance().getShare() != null;
			}
		});
		assertEquals(1765900800L, Session.getInstance().getCheapLastUpdateTime());
		assertEquals("I design my own phone case with Imge.", Session.getInstance().getShare());
		assertEquals(server.staticUrl("share.html"), Session.getInstance().getDiyShareInfo(app).getShare_url());
		// Idling the main looper for two seconds of virtual time lets the splash's delayed step
		// run and start the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// On a first run, with the main-activity flag not yet changed, the splash routes to the
		// guide.
		assertEquals(GuidePagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// changeMainActivityInt changes the flag the splash reads, so the second launch goes to
		// the home instead of the guide.
		Session.getInstance().changeMainActivityInt();
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(DiyMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsTheGuideOverlayUntilItIsTappedAway() throws Exception {
		DiyMainActivity home = Robolectric.buildActivity(DiyMainActivity.class).setup().get();
		// The guide overlay has no id of its own here, so the test reaches it as the last child of
		// r1's parent frame.
		ViewGroup frame = (ViewGroup) home.findViewById(R.id.r1).getParent();
		View top = frame.getChildAt(frame.getChildCount() - 1);
		// The test needs two taps. The first goes to the original top view and the second to
		// whatever child is last after that. The asserts then show the Session flag at 1 and the
		// original view detached.
		top.performClick();
		frame.getChildAt(frame.getChildCount() - 1).performClick();
		assertEquals(1, Session.getInstance().isMainActiviyInt());
		assertEquals(null, top.getParent());
	}

	@Test
	public void homeShowsTheUserTheUnpaidBadgeAndTheServersTip() throws Exception {
		logIn(1);
		final DiyMainActivity home = Robolectric.buildActivity(DiyMainActivity.class).setup().get();
		// The tip layout turns visible only after the server's tip reply is handled, so the wait
		// keys on it before the texts are read.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.layout_tip).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("amy", ((TextView) home.findViewById(R.id.tv_me_name)).getText().toString());
		// "2" is the not_paid value that logIn stored.
		assertEquals("2", ((TextView) home.findViewById(R.id.tv_diy_item_count_unpay)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_tip).getVisibility());
		assertTrue(((TextView) home.findViewById(R.id.tv_tips)).getText().toString().contains("power banks"));
	}

	@Test
	public void homeOffersTheNewerReleaseOfTheServer() throws Exception {
		Robolectric.buildActivity(DiyMainActivity.class).setup();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog);
		assertTrue(dialog.isShowing());
		// Version code 2 is the release the server offers, and it can be read back from the
		// Session once the dialog has appeared.
		assertEquals(2, Session.getInstance().getLatestClientData().getVersion_code());
	}

	@Test
	public void aUserWithoutAVerifiedPhoneIsAskedToBindOne() throws Exception {
		logIn(0);
		Robolectric.buildActivity(DiyMainActivity.class).setup();
		Dialog dialog = null;
		// The update offer may come in meanwhile; the reminder is shown by onCreate itself.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// getShownDialogs is searched instead of taking the latest dialog, because the latest
			// may be the update offer. The loop keeps the last matching dialog.
			if (shown instanceof BindPhoneCustomDialog) {
				dialog = shown;
			}
		}
		// The negative button of the reminder is the one that leads to VerifyPhoneActivity.
		dialog.findViewById(R.id.bind_phone_negative).performClick();
		assertEquals(VerifyPhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		DiyMainActivity home = Robolectric.buildActivity(DiyMainActivity.class).setup().get();
		// The first back press only shows the double_click_exit toast and leaves the activity
		// open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		TextView hint = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text);
		assertEquals(home.getString(R.string.double_click_exit), hint.getText().toString());
		// The second back press finishes the home, stops UploadService and broadcasts the
		// state.out action.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertEquals(UploadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		boolean left = false;
		// All broadcast intents are scanned, so other broadcasts do not hide the one the test
		// needs; |= keeps left true once a match is found.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			left |= "com.lorsatro.mall.imge.state.out".equals(sent.getAction());
		}
		assertTrue(left);
	}
}
