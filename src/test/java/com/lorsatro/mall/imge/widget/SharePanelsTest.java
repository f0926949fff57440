package com.lorsatro.mall.imge.widget;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorsatro.diy.OrderDetailActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.MyCouponsActivity;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * The share panels in their screens: the system share sheet of the cart panel, and the coupon
 * code panel's platforms, whose service can't be reached or whose app is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelsTest {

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

	@Test
	public void morePassesTheShareTextAndLinkToTheSystemShareSheet() throws Exception {
		Activity orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		orders.findViewById(R.id.share_layout).findViewById(R.id.btn_share_more).performClick();
		Intent send = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(orders.getString(R.string.share_default_diy_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(orders.getString(R.string.share_default_diy_url), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void couponCodePanelReportsTheFailedShareOrTheMissingApp() throws Exception {
		Activity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		TestServer.settle();
		View panel = coupons.findViewById(R.id.lay_share);
		panel.findViewById(R.id.btn_qq).performClick();
		TestServer.settle();
		assertEquals(coupons.getString(R.string.share_error), toast());
		panel.findViewById(R.id.btn_wx).performClick();
		assertEquals(coupons.getString(R.string.wechat_client_inavailable), toast());
	}
}
