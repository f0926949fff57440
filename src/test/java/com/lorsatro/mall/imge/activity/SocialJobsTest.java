package com.lorsatro.mall.imge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.stubserver.Store;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Social: binding share accounts, inviting friends, share posts and the share panels, with the
 * stand-in server and the sharing service's stand-in (which can't be reached).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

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

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text)).getText().toString();
	}

	@Test
	public void boundWeiboIsShownAndUnboundAfterTheConfirmDialog() throws Exception {
		Map<String, Object> user = TestServer.login(server, "amy");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_id", Store.text(user.get("user_id")));
		row.put("type", "weibo");
		row.put("keyid", "5501");
		row.put("keyname", "amy_weibo");
		row.put("token", "tk");
		server.store().table("bindings").add(row);

		final BindSettingActivity screen = Robolectric.buildActivity(BindSettingActivity.class).setup().get();
		final CheckedTextView weibo = (CheckedTextView) screen.findViewById(R.id.ctvSweibo);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return weibo.isChecked();
			}
		});
		assertEquals("amy_weibo", ((TextView) screen.findViewById(R.id.tvSweiboName)).getText().toString());
		assertEquals(screen.getString(R.string.share_no), ((TextView) screen.findViewById(R.id.tvQzoneName)).getText().toString());

		weibo.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !weibo.isChecked();
			}
		});
		assertFalse(weibo.isChecked());
		assertEquals(screen.getString(R.string.share_no), ((TextView) screen.findViewById(R.id.tvSweiboName)).getText().toString());
		assertTrue(server.store().table("bindings").isEmpty());
	}

	@Test
	public void bindingAnUnboundAccountReportsThePlatformsFailure() throws Exception {
		TestServer.login(server, "amy");
		Activity screen = Robolectric.buildActivity(BindSettingActivity.class).setup().get();
		TestServer.settle();
		CheckedTextView qzone = (CheckedTextView) screen.findViewById(R.id.ctvQzone);
		qzone.performClick();
		TestServer.settle();
		assertEquals(screen.getString(R.string.share_false), toast());
		assertFalse(qzone.isChecked());
		assertTrue(server.store().table("bindings").isEmpty());
	}
}
