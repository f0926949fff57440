/*
 * Drives the order and coupon screens under Robolectric against a local server that setUp starts
 * fresh for each test, and checks what their share panels produce. The "more" button must start
 * the system share sheet at once. The moments button opens an edit page, and the test checks both
 * its cancel and its send paths. Both coupon buttons must report a failure, the QQ button through
 * the platform's error callback and the WeChat button because no client is installed. Each click
 * that sends work to other threads is followed by TestServer.settle(), so the main thread can
 * deliver the replies before anything is asserted.
 */
package com.lorsatro.mall.imge.widget;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorsatro.diy.OrderDetailActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.MyCouponsActivity;
import com.lorsatro.stubserver.Store;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * The share panels in their screens: the cart panel's system share sheet and its edit page
 * before a share, and the coupon code panel's platforms, whose service can't be reached or whose
 * app is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelsTest {

	/**
	 * Every test starts its server on the same default port, so tearDown must stop it to free the
	 * port for the next test.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// This must run before any activity is built, so that Session and the request queue bind
		// to this test's application.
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
		// No settle is needed because the click starts the activity directly; the intent is read
		// off the shadow.
		Intent send = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The subject carries the title and EXTRA_TEXT carries only the link.
		assertEquals(orders.getString(R.string.share_default_diy_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(orders.getString(R.string.share_default_diy_url), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void momentsOpensTheEditPageWhoseTextIsSharedOrCancelled() throws Exception {
		// A paid order of the user, as only test code may leave one.
		Map<String, Object> user = TestServer.login(server, "amy");
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("model_name", "Galaxy S4");
		line.put("num", 1);
		line.put("thumbnail", server.staticUrl("thumb_galaxys4.png"));
		line.put("unit_price", 45.0);
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		// The order carries the logged-in user's id so that this user's order list returns it.
		order.put("user_id", Store.text(user.get("user_id")));
		order.put("order_no", "A1");
		order.put("state", "PAID");
		order.put("price", 45.0);
		order.put("lines", Arrays.asList(line));
		server.store().insert("orders", "order_id", order);
		// Installing a package named com.tencent.mm makes the app see WeChat as present, so
		// moments opens the edit page; the coupon test installs nothing and gets the
		// missing-client toast instead.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

		Activity orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.fragment_order_list);
		// Polls for up to 330 rounds of 30 ms, about 10 s, until the list holds exactly the one
		// inserted order.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		// A row built from a null convertView carries its own share button, and clicking it works
		// even though the row is not attached to the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_order_share).performClick();
		TestServer.settle();
		View panel = orders.findViewById(R.id.share_layout);
		panel.findViewById(R.id.btn_five).performClick();
		// the edit page opens once the order's picture is downloaded
		TestServer.settle();
		Dialog edit = ShadowDialog.getLatestDialog();
		// For example, a title T and a link U give the text "T\nU " with one trailing space.
		assertEquals(orders.getString(R.string.share_default_diy_title) + "\n" + orders.getString(R.string.share_default_diy_url) + " ",
				((EditText) edit.findViewById(R.id.share_edit_text)).getText().toString());
		edit.findViewById(R.id.share_edit_cancel).performClick();
		TestServer.settle();
		assertEquals(orders.getString(R.string.share_canceled), toast());
		// Each platform name maps to one cached instance for this application, so this is the
		// object the app shared through.
		Platform moments = ShareSDK.getPlatform(orders, WechatMoments.NAME);
		// Cancel never calls share(), so no parameters are stored.
		assertNull(moments.getShared());

		panel.findViewById(R.id.btn_five).performClick();
		TestServer.settle();
		edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.share_edit_text)).setText("Look at my case");
		edit.findViewById(R.id.share_edit_send).performClick();
		TestServer.settle();
		// The send click hands the edited text to share(), which stores its parameters here.
		Map<String, Object> shared = moments.getShared().toMap();
		assertEquals("Look at my case", shared.get("text"));
		assertEquals(orders.getString(R.string.share_default_diy_title), shared.get("title"));
		assertTrue(new File((String) shared.get("imagePath")).length() > 0);
		// share() answers through onError on the main thread, so a send still ends with the error
		// toast.
		assertEquals(orders.getString(R.string.share_error), toast());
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
		// No settle is needed here, because the missing-client toast appears during the click
		// itself.
		assertEquals(coupons.getString(R.string.wechat_client_inavailable), toast());
	}
}
