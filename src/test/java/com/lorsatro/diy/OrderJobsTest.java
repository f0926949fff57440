/*
 * Drives the app's order screens under Robolectric against a local test server. Each test logs a
 * user in, adds an address, creates orders over HTTP through send and order, and moves some of
 * them to paid or shipping in the server's store with setState. It then opens an activity and
 * waits until its list, toast or started intent shows that data. The pay tests chain three
 * helpers: payIntent captures the pay intent from the unpaid list, payPage catches the web page
 * the pay screen starts for a result, and follow feeds that page a link and hands its result back.
 */
package com.lorsatro.diy;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.MyOrderActivity;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.stubserver.Store;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Orders: unpaid ones paid or cancelled, paying, the paid orders and their shipments, with the
 * stand-in server answering. Orders are made through the server's create_order3; only this test
 * code sets one paid or shipping, in the server's Store.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and store.
     */
    private StubServer server;
    /**
     * Its user_id selects the token in send and is embedded in each item id that order builds.
     */
    private Map<String, Object> user;
    /**
     * Id of the address made in setUp, passed as address_id by every order call in these tests.
     */
    private Object hongKong;

    @Before
    public void setUp() throws Exception {
        // The session is reset before the server starts and the user logs in; the address comes
        // last because it needs the logged-in user's id.
        TestServer.freshSession();
        server = TestServer.start();
        user = TestServer.login(server, "amy");
        hongKong = AddressJobsTest.address(server, user.get("user_id"), "Hong Kong", "Kowloon", "Sham Shui Po", "Amy").get("address_id");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends a route to the server as the logged-in user and returns its answer's data. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> send(StubServer server, Map<String, Object> user, String route, String... params) throws Exception {
        // The route is appended raw, so it must already be query text such as
        // "m=diy&a=create_order3".
        StringBuilder url = new StringBuilder("http://localhost:" + StubServer.DEFAULT_PORT + "/index.php?" + route);
        // The token is read from the store on each call, by the user id as text, so the user must
        // have logged in first; find returning no row would throw here.
        url.append("&access_token=").append(server.store().find("tokens", "user_id", Store.text(user.get("user_id"))).get("token"));
        // params alternate name and value, so an odd count indexes past the end; only values are
        // URL-encoded, e.g. ("address_id", "7") appends "&address_id=7".
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // HttpURLConnection throws on an error status, which fails the test before the reply is
        // parsed.
        InputStream in = ((HttpURLConnection) new URL(url.toString()).openConnection()).getInputStream();
        try {
            // The "\\A" delimiter makes next() return the whole body as one token; Gson turns it
            // into plain maps where every JSON number is a Double, hence 1.0 and 90.0 in the
            // asserts.
            Map<String, Object> reply = new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Map.class);
            // The server's msg becomes the failure message, so a refused call shows its reason.
            assertEquals(String.valueOf(reply.get("msg")), 1.0, reply.get("status"));
            return (Map<String, Object>) reply.get("data");
        } finally {
            in.close();
        }
    }

    /** An order of one soft case for the Galaxy S4 to the given address, as the app creates it. */
    static Map<String, Object> order(StubServer server, Map<String, Object> user, Object addressId, String... coupons) throws Exception {
        // Four slots for the address and product list, followed by the caller's coupon name/value
        // pairs.
        String[] params = new String[4 + coupons.length];
        params[0] = "address_id";
        params[1] = Store.text(addressId);
        params[2] = "product_list";
        // A single item with a quantity of two; its item_id includes the user id, and the
        // thumbnail URL points at a file the server hosts.
        params[3] = "[{\"num\":2,\"pid\":\"2102\",\"item_id\":\"case1_" + Store.text(user.get("user_id")) + "\",\"thumbnail_path\":\""
                + server.staticUrl("thumb_galaxys4.png") + "\"}]";
        // Coupons are passed as pairs such as "coupons", "[\"5\"]" and are copied in after the
        // fixed four.
        System.arraycopy(coupons, 0, params, 4, coupons.length);
        return send(server, user, "m=diy&a=create_order3", params);
    }

    /** Sets an order paid or shipping, as only test code may. */
    private Map<String, Object> setState(Object orderNo, String state) {
        // The row is changed in place; the tests depend on the server answering later requests
        // from this same map.
        Map<String, Object> row = server.store().find("orders", "order_no", String.valueOf(orderNo));
        row.put("state", state);
        // Every state set here also gets this fixed paid time, which the paid list test reads
        // back.
        row.put("paid_time", "2026-12-01 10:00:00");
        // The row is returned so callers can add fields such as express.
        return row;
    }

    private static void waitForRows(final ListView list, final int count) throws Exception {
        // Polls until the adapter holds exactly count rows; the assert below repeats the check, so
        // a wait that ends early still fails.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void cancellingAnUnpaidOrderAfterTheDialogFreesItsCouponAndLeavesTheList() throws Exception {
        // A ticket that is unused, shown by the null used_by_order, expires far ahead and belongs
        // to this user.
        Map<String, Object> ticket = new LinkedHashMap<String, Object>();
        ticket.put("user_id", Store.text(user.get("user_id")));
        ticket.put("price", 10);
        ticket.put("effectivetime", "2099-12-31");
        ticket.put("used_by_order", null);
        // Insert fills the "coupons" key with the new id, which the next line reads back.
        server.store().insert("coupons", "coupons", ticket);
        // With the ticket applied, this order is priced 90.0 and the server writes its id into the
        // ticket.
        Map<String, Object> first = order(server, user, hongKong, "coupons", "[\"" + Store.text(ticket.get("coupons")) + "\"]");
        assertEquals(90.0, first.get("price"));
        assertEquals(Store.text(first.get("order_id")), Store.text(ticket.get("used_by_order")));
        // Three orders exist: one with the coupon, one plain, and one set PAID, so the unpaid list
        // shows only two.
        Object second = order(server, user, hongKong).get("order_no");
        setState(order(server, user, hongKong).get("order_no"), "PAID");

        ActivityController<PayingActivity> controller = Robolectric.buildActivity(PayingActivity.class).setup();
        PayingActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.fragment_paying_list);
        waitForRows(list, 2);
        // Newest first: the second order is row 0 and the coupon order, created earlier, is row 1.
        assertEquals(second, ((OrderQueryData) list.getAdapter().getItem(0)).getOrder_no());
        TextView price = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_paying_order_price);
        // The discounted 90.0 is shown with two decimals after the currency prefix.
        assertEquals("HK$ 90.00", price.getText().toString());

        // getView with a null convertView builds a fresh row for item 1 whose cancel button acts
        // on the coupon order.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_paying_order_cancel).performClick();
        TestServer.settle();
        // The cancel only happens after the dialog's right button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        waitForRows(list, 1);
        assertEquals(screen.getString(R.string.order_cancel_success), toast());
        assertEquals("CANCELLED", server.store().find("orders", "order_no", String.valueOf(first.get("order_no"))).get("state"));
        // Because the ticket map is the store's own, its cleared used_by_order shows the server
        // freed the coupon.
        assertNull(ticket.get("used_by_order"));
        assertEquals(second, ((OrderQueryData) list.getAdapter().getItem(0)).getOrder_no());

        // After pausing, the session's unpaid count reads "1", the one order left.
        controller.pause();
        assertEquals("1", Session.getInstance().getUserNotPaid());

        // Paying the remaining order starts PayActivity with the order and a used-coupons extra.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_paying_order_pay).performClick();
        TestServer.settle();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(second, ((OrderQueryData) pay.getSerializableExtra("order_obj")).getOrder_no());
        assertTrue(pay.hasExtra("my_coupons_userd"));
    }

    @Test
    public void allOrdersListsTheUsersOrdersWhateverTheirState() throws Exception {
        // One unpaid order and one paid order; this list shows both.
        order(server, user, hongKong);
        setState(order(server, user, hongKong).get("order_no"), "PAID");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.activity_paying_list);
        waitForRows(list, 2);
        // a card's copy action copies the order number its label shows
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_paying_order_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((OrderQueryData) list.getAdapter().getItem(0)).getOrder_no(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void paidOrdersListWhatIsPaidAndShippedAndLeadToTheShipmentSharingAndUploading() throws Exception {
        // Paid, shipping and unpaid orders; the paid list shows the first two.
        setState(order(server, user, hongKong).get("order_no"), "PAID");
        Object shipped = order(server, user, hongKong).get("order_no");
        // The express array holds code, name and key; below, element 0 becomes expressCode and
        // element 2 becomes expressDesc.
        setState(shipped, "SHIPPING").put("express", new String[] { "SF1234567", "SF Express", "shunfeng" });
        order(server, user, hongKong);

        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.fragment_order_list);
        waitForRows(list, 2);
        // Measuring and laying out makes the ListView create child rows, which getChildAt needs;
        // 4000 px of height fits both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(0);
        // Row 0 is the shipped order, the later of the two, so this list is newest first too.
        assertEquals(screen.getString(R.string.order_id, shipped), ((TextView) row.findViewById(R.id.item_order_id)).getText().toString());
        assertEquals("2026-12-01 10:00:00", ((TextView) row.findViewById(R.id.item_order_pay_time)).getText().toString());
        TextView express = (TextView) row.findViewById(R.id.item_sub_order_show_express);
        assertEquals(screen.getString(R.string.pay_express_paid), express.getText().toString());
        // Checking the size proves the express link is actually laid out, not just present in the
        // tree.
        assertTrue(express.isShown() && express.getWidth() > 0 && express.getHeight() > 0);
        express.performClick();
        Intent track = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExpressDetailActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("SF1234567", track.getStringExtra("expressCode"));
        assertEquals("shunfeng", track.getStringExtra("expressDesc"));

        row.findViewById(R.id.item_order_upload).performClick();
        // The upload of this order shows the data-error tip.
        assertEquals(screen.getString(R.string.order_data_error), ((TextView) row.findViewById(R.id.item_order_uploading_tip)).getText().toString());

        row.findViewById(R.id.item_order_share).performClick();
        TestServer.settle();
        // The share panel appears only after the pending work settles.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layShareTo).getVisibility());
    }

    @Test
    public void aShipmentWithoutFullExpressDataAsksToTryAgainLater() throws Exception {
        // The express array has only a code, with no name or key, so tracking is refused.
        setState(order(server, user, hongKong).get("order_no"), "SHIPPING").put("express", new String[] { "SF1234567" });
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.fragment_order_list);
        waitForRows(list, 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).findViewById(R.id.item_sub_order_show_express).performClick();
        assertEquals(screen.getString(R.string.express_data_empty_try), toast());
        // Nothing is started, and only the try-again toast appears.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aShipmentShowsItsEventsNewestFirstAndItsNumberCanBeCopied() throws Exception {
        // The events are out of time order; the screen sorts them newest first, so "Delivered" is
        // row 0 and "Picked up" row 2.
        String[][] events = { { "2026-12-02 09:00:00", "Picked up" }, { "2026-12-03 18:30:00", "Delivered" }, { "2026-12-02 20:00:00", "In transit" } };
        for (String[] event : events) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("com", "shunfeng");
            row.put("no", "SF1234567");
            row.put("time", event[0]);
            row.put("context", event[1]);
            // Rows are added straight to the table and matched by "no" to expressCode and by "com"
            // to expressDesc.
            server.store().table("express_events").add(row);
        }
        Intent intent = new Intent().putExtra("expressCode", "SF1234567").putExtra("expressName", "SF Express").putExtra("expressDesc", "shunfeng");
        ExpressDetailActivity screen = Robolectric.buildActivity(ExpressDetailActivity.class, intent).setup().get();
        final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.page_express_detail_content);
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 3;
            }
        });
        assertEquals(3, rows.getChildCount());
        assertTrue(texts(rows.getChildAt(0)).contains("Delivered"));
        assertTrue(texts(rows.getChildAt(2)).contains("Picked up"));
        // With events present, the empty view is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.page_express_detail_empty).getVisibility());
        assertEquals(screen.getString(R.string.express_code, "SF1234567"), ((TextView) screen.findViewById(R.id.page_express_detail_code)).getText().toString());

        screen.findViewById(R.id.page_express_detail_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.express_copy_code_tip), ShadowToast.getTextOfLatestToast());

        // The same intent with a number that has no events makes the empty view appear.
        intent.putExtra("expressCode", "SF0000000");
        final ExpressDetailActivity unknown = Robolectric.buildActivity(ExpressDetailActivity.class, intent).setup().get();
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unknown.findViewById(R.id.page_express_detail_empty).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.page_express_detail_empty).getVisibility());
    }

    /** The texts of a view and its children, joined. */
    private static String texts(View view) {
        // A TextView gives its own text; a group gives its children's texts, each followed by a
        // space; any other view gives "". For example, two TextViews "a" and "b" give "a b ".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return all.toString();
    }

    /** The pay screen's intent for the only unpaid order, as the unpaid list starts it. */
    private Intent payIntent() throws Exception {
        // Expects exactly one unpaid order, or waitForRows fails.
        PayingActivity paying = Robolectric.buildActivity(PayingActivity.class).setup().get();
        ListView list = (ListView) paying.findViewById(R.id.fragment_paying_list);
        waitForRows(list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_paying_order_pay).performClick();
        TestServer.settle();
        return shadowOf(paying).getNextStartedActivity();
    }

    /** Waits for the pay screen to open its pay page, and opens it. */
    private PageWebView payPage(final PayActivity screen) throws Exception {
        // A one-element array lets the anonymous Callable hand out the start it found.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The host lists every start here, the pay screen's own among them.
                started[0] = shadowOf(screen).getNextStartedActivityForResult();
                // Each poll takes one start off the queue; starts without a positive request code
                // are dropped, so only a start for a result ends the wait.
                return started[0] != null && started[0].requestCode > 0;
            }
        });
        assertEquals(PageWebView.class.getName(), started[0].intent.getComponent().getClassName());
        // Clears leftover starts so later getNextStartedActivity checks see only new ones.
        shadowOf(screen).clearNextStartedActivities();
        return Robolectric.buildActivity(PageWebView.class, started[0].intent).setup().get();
    }

    /** The pay page follows a link as the page would lead it; the pay screen gets its result. */
    private static void follow(PayActivity screen, PageWebView page, String link) {
        WebView web = (WebView) page.findViewById(R.id.page_webview_web);
        // The client's override is called directly with the link, as the page would navigate.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertTrue(page.isFinishing());
        // receiveResult matches the page's intent to the earlier start for a result and delivers
        // the page's result code to the pay screen.
        shadowOf(screen).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
    }

    @Test
    public void thePayPageOfTheStandInAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        Object no = order(server, user, hongKong).get("order_no");
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, payIntent()).setup().get();
        screen.findViewById(R.id.page_pay_alipay_wap).performClick();
        PageWebView page = payPage(screen);
        String url = page.getIntent().getStringExtra("webview_url");
        // The pay page URL is the server's static pay.html with the order number as its query.
        assertEquals(server.staticUrl("pay.html") + "?order_no=" + no, url);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.page_webview_web)).getLastLoadedUrl());
        // The failure link leads to a not-completed toast, and the server still holds the order as
        // CREATED.
        follow(screen, page, "app://wgc_order_failure");
        assertEquals(screen.getString(R.string.pay_not_completed), toast());
        assertEquals("CREATED", server.store().find("orders", "order_no", String.valueOf(no)).get("state"));

        // A second pay option is refused as well; it shows the toast again (two in all) and starts
        // nothing.
        screen.findViewById(R.id.page_pay_weixin).performClick();
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() == 2;
            }
        });
        assertEquals(screen.getString(R.string.pay_not_completed), toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPayPageThatEndsInSuccessOpensTheSuccessScreenOnlyWhenBillingSaysPaid() throws Exception {
        Object no = order(server, user, hongKong).get("order_no");
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, payIntent()).setup().get();
        screen.findViewById(R.id.page_pay_paypal).performClick();
        // A success link is not trusted on its own: the server still has the order unpaid, so its
        // message is toasted and no success screen opens.
        follow(screen, payPage(screen), "app://wgc_order_success");
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("This order has not been paid", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.page_pay_paypal).performClick();
        PageWebView page = payPage(screen);
        // The order is marked PAID after the page opens but before the success link, so the check
        // that follows the link finds it paid.
        setState(no, "PAID");
        follow(screen, page, "app://wgc_order_success");
        final PayActivity paying = screen;
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paying.isFinishing();
            }
        });
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The order's pay field records the method of the button that was pressed.
        assertEquals("paypal", server.store().find("orders", "order_no", String.valueOf(no)).get("pay"));
    }

    @Test
    public void theSuccessScreenLeadsToThePaidOrdersOrHomeClosingTheOrderScreens() throws Exception {
        order(server, user, hongKong);
        PayingActivity paying = Robolectric.buildActivity(PayingActivity.class).setup().get();
        // payIntent builds a second unpaid list, apart from paying; the success screen reuses the
        // pay screen's own intent.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent()).setup().get();
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, pay.getIntent()).setup().get();
        success.findViewById(R.id.tv_order_detail).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // Home finishes the unpaid list, the pay screen and the success screen.
        success.findViewById(R.id.page_pay_success_home).performClick();
        assertTrue(paying.isFinishing());
        assertTrue(pay.isFinishing());
        assertTrue(success.isFinishing());
    }

    @Test
    public void payingFirstConfirmsTheOrdersCouponCodeAndAnExpiredOneStopsIt() throws Exception {
        // With the coupon code applied, the order is priced 90.0.
        Map<String, Object> order = order(server, user, hongKong, "coupons_code", "[\"IMGESUMMER00010\"]");
        assertEquals(90.0, order.get("price"));
        Map<String, Object> code = server.store().find("coupon_codes", "code", "IMGESUMMER00010");
        // The code's expiry is moved into the past in the store, so the check before paying
        // refuses it.
        code.put("expiry", "2020-01-01");
        final PayActivity screen = Robolectric.buildActivity(PayActivity.class, payIntent()).setup().get();
        screen.findViewById(R.id.page_pay_alipay_wap).performClick();
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("A coupon code can't be used", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once the expiry is restored, paying reaches the pay page and the code is marked as used
        // by this order.
        code.put("expiry", "2099-12-31");
        screen.findViewById(R.id.page_pay_alipay_wap).performClick();
        assertTrue(payPage(screen).getIntent().getStringExtra("webview_url").endsWith("?order_no=" + order.get("order_no")));
        assertEquals(Store.text(order.get("order_id")), Store.text(code.get("used_by")));
    }
}
