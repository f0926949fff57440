/*
 * Feeds push broadcasts on the com.igexin action to the app's receiver and checks what it stores
 * and shows. push puts an action code and one extra whose type follows the value: a String, a
 * Boolean, or otherwise a byte[] payload sent with taskid and messageid. It then idles the main
 * looper so the receiver has run before the asserts. shown reads the notification posted under id
 * 1012. Each test starts with a fresh Session and a StubServer, whose release URL the update push
 * uses.
 */
package com.lorsatro.mall.imge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.DiyMainActivity;
import com.lorsatro.mall.imge.widget.UpdateDialog;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Push: Getui never delivers, so the test plays the host and sends the receiver's broadcast as
 * the push service would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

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

	private void push(int action, String key, Object value) {
		Intent intent = new Intent("com.igexin.sdk.action.com.lorsatro.mall.imge").putExtra("action", action);
		// The value's type picks the putExtra overload, so the receiver finds a String, a boolean
		// or a byte array under the key.
		if (value instanceof String) {
			intent.putExtra(key, (String) value);
		} else if (value instanceof Boolean) {
			intent.putExtra(key, (Boolean) value);
		} else {
			// Any value that is neither a String nor a Boolean is cast to byte[]. Only payload
			// pushes take this branch, and they also carry taskid and messageid.
			intent.putExtra(key, (byte[]) value).putExtra("taskid", "t1").putExtra("messageid", "m1");
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification shown() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1012);
	}

	@Test
	public void theReceiverKeepsTheClientIdAndStateAndShowsAMessageThatOpensItsLink() throws Exception {
		// Action 10002 carries the client id and 10007 the online state. Afterwards the Session
		// holds the id, and status reads 1 for true.
		push(10002, "clientid", "cid-42");
		push(10007, "onlineState", true);
		assertEquals("cid-42", Session.getInstance().getClientID());
		assertEquals(1, Session.getInstance().getStatus());

		// A type 1 payload with a url makes the notification's intent open that link as its data.
		push(10001, "payload", "{\"type\":1,\"data\":{\"title\":\"Sale\",\"message\":\"Cases at half price\",\"url\":\"wgc://special?id=3\"}}".getBytes("UTF-8"));
		Notification notification = shown();
		assertEquals("Sale", notification.tickerText.toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("wgc://special?id=3", opens.getDataString());
	}

	@Test
	public void aPushWithoutALinkOpensTheHomeAndAnUpdatePushIsShownToo() throws Exception {
		// A type 0 payload without a url makes the notification open DiyMainActivity.
		push(10001, "payload", "{\"type\":0,\"data\":{\"title\":\"Hello\",\"message\":\"New stickers\"}}".getBytes("UTF-8"));
		assertEquals(DiyMainActivity.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());

		// An update push may come before the home has fetched any release.
		assertNull(Session.getInstance().getLatestClientData());
		// The type 3 payload carries the release fields. Handling it posts a notification and
		// shows an UpdateDialog, whose update-now button starts UpdateService with download_url as
		// the url extra.
		push(10001, "payload", ("{\"type\":3,\"data\":{\"title\":\"Update\",\"message\":\"Imge 1.1\",\"download_url\":\""
				+ server.staticUrl("imge-1.1.apk") + "\",\"version_code\":2,\"updesc_text\":\"Faster\",\"version_name\":\"1.1\",\"apk_size_long\":\"10\"}}").getBytes("UTF-8"));
		assertEquals("Update", shown().tickerText.toString());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof UpdateDialog && offer.isShowing());
		Button update = (Button) offer.findViewById(R.id.right_btn);
		assertEquals(app.getString(R.string.update_now), update.getText().toString());
		update.performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.staticUrl("imge-1.1.apk"), download.getStringExtra("url"));
	}
}
