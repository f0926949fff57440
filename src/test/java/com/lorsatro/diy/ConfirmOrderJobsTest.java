/*
 * Builds ConfirmOrderActivity from an intent that names one cart item and checks what it shows and
 * what it submits, with a user logged in before each test. uploadedCase saves an item locally,
 * records an upload reply for it, and adds a matching row to the server's uploads table, keyed by
 * cart name and user id. Addresses and coupons are written into the server's store directly.
 * submit() taps the button, waits for PayActivity and returns the order handed to it, which the
 * tests compare with the server's orders table.
 */
package com.lorsatro.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.diy.model.Cart;
import com.lorsatro.diy.model.CustomCase;
import com.lorsatro.diy.sticker.Sticker;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.DiyMainActivity;
import com.lorsatro.mall.imge.activity.MyCouponsOrCodeActivity;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsUsedData;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.service.UploadService;
import com.lorsatro.stubserver.Store;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Confirming an order from the cart: its items, the newest address, the server's price, a coupon,
 * and the order made on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderJobsTest {

    private StubServer server;
    /**
     * The logged-in user's record; its user_id keys addresses, coupons and upload rows.
     */
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        TestServer.freshSession();
        server = TestServer.start();
        // Logging in here means every test in this class runs as a logged-in user.
        user = TestServer.login(server, "amy");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A soft case in the cart, uploaded as the upload service leaves it; returns its cart name. */
    private String uploadedCase() throws Exception {
        // A soft case under pid 2102; every test orders this one design.
        CustomCase product = new CustomCase(72, 134);
        product.setModelId("GalaxyS4", "Galaxy S4", "Samsung_GalaxyS4");
        product.setPid("2102");
        product.setType("2");
        product.setMateName("Soft case");
        product.setStickerInfos(new ArrayList<Sticker.StickerInfo>());
        product.setBitmap(Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888), null);
        assertTrue(CartHandler.saveCartData(product, null, null));
        // Taking get(0) gives this item only because each test saves a single item to the cart.
        Cart cart = CartHandler.getCartList().get(0);
        // The reply has status 1, a thumbnail URL the test server serves and a relative print
        // path, as a finished upload would leave it.
        CartHandler.saveUpLoadImageInfo(cart.getFileUrl(), "{\"status\":1,\"msg\":\"success\",\"data\":{\"thumbnail_path\":\""
                + server.staticUrl("thumb_galaxys4.png") + "\",\"print_path\":\"print/1.png\"}}");
        Map<String, Object> upload = new LinkedHashMap<String, Object>();
        // The id is the cart name and the user id joined by "_", the same form the cart test reads
        // back from a real upload.
        upload.put("item_id", cart.getCartName() + "_" + Store.text(user.get("user_id")));
        server.store().table("uploads").add(upload);
        return cart.getCartName();
    }

    private ConfirmOrderActivity confirm(String cartName) {
        // The same extra key CartActivity puts on its intent to this screen.
        Intent intent = new Intent().putStringArrayListExtra("cart_product_list", new ArrayList<String>(Arrays.asList(cartName)));
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
    }

    /** Taps submit and waits for the pay screen; gives the order it is handed. */
    private static OrderQueryData submit(final ConfirmOrderActivity screen) throws Exception {
        screen.findViewById(R.id.page_confirm_order_submit).performClick();
        // The anonymous Callable can only capture final locals, so the started intent is passed
        // out through this one-element array.
        final Intent[] next = new Intent[1];
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept here rather
                // than read again after the wait.
                next[0] = shadowOf(screen).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
        return (OrderQueryData) next[0].getSerializableExtra("order_obj");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmingTakesTheNewestAddressAndACouponAndMakesTheOrder() throws Exception {
        // The second address was added later, and it is the one the screen is expected to show.
        AddressJobsTest.address(server, user.get("user_id"), "Hong Kong", "Kowloon", "Sham Shui Po", "Amy");
        AddressJobsTest.address(server, user.get("user_id"), "Hong Kong", "Hong Kong Island", "Wan Chai", "Amy at work");
        Map<String, Object> ticket = new LinkedHashMap<String, Object>();
        ticket.put("user_id", Store.text(user.get("user_id")));
        ticket.put("price", 10);
        ticket.put("effectivetime", "2099-12-31");
        // Left empty so that the later check can see it was filled with the new order's id.
        ticket.put("used_by_order", null);
        server.store().insert("coupons", "coupons", ticket);
        final ConfirmOrderActivity screen = confirm(uploadedCase());
        // The express section appears once the screen has loaded address and price, so the test
        // waits for it.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.lay_express).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Amy at work", text(screen, R.id.header_address_recipient));
        // The total for one item before any coupon.
        assertEquals("HK$55.0", text(screen, R.id.page_confirm_order_total_price));

        // The coupon screen is not run; its result is built by hand with one selected ticket worth
        // 10 and fed back through receiveResult.
        screen.findViewById(R.id.btn_use_coupons).performClick();
        Intent coupons = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCouponsOrCodeActivity.class.getName(), coupons.getComponent().getClassName());
        MyCouponsUsedData used = (MyCouponsUsedData) coupons.getSerializableExtra("my_coupons_userd");
        MyCouponsResponse chosen = new MyCouponsResponse();
        chosen.setCoupons(Store.text(ticket.get("coupons")));
        chosen.setPrice(10);
        chosen.setSelect(true);
        List<MyCouponsResponse> tickets = new ArrayList<MyCouponsResponse>();
        tickets.add(chosen);
        used.setCoupons_ticket(tickets);
        shadowOf(screen).receiveResult(coupons, Activity.RESULT_OK, new Intent().putExtra("my_coupons_userd", used));
        // The coupon brings the total from 55.0 − 10 = 45.0.
        assertEquals("HK$45.0", text(screen, R.id.page_confirm_order_total_price));

        OrderQueryData order = submit(screen);
        Map<String, Object> stored = server.store().find("orders", "order_no", order.getOrder_no());
        assertEquals("CREATED", stored.get("state"));
        // The server stores the price with the coupon taken off, as a double.
        assertEquals(45.0, stored.get("price"));
        assertEquals("HK$", stored.get("currency"));
        assertEquals(order.getOrder_id(), Store.text(ticket.get("used_by_order")));
        assertEquals("45.0", order.getPrice());
        // The session's unpaid count moves to "1" after the order is made.
        assertEquals("1", Session.getInstance().getUserNotPaid());
        assertNotNull(OrderHandler.readOrder(order.getOrder_id()));

        // paid (as only test code may set it), its images are sent again from the paid orders to
        // the upload service the home started
        stored.put("state", "PAID");
        // Only the server-side state is changed; building the home screen starts the upload
        // service, which the test creates from its intent.
        Robolectric.buildActivity(DiyMainActivity.class).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, service).create();
        // The paid order is listed once the detail screen has loaded, so the test waits for one
        // row.
        OrderDetailActivity paid = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        final ListView list = (ListView) paid.findViewById(R.id.fragment_order_list);
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        final Map<String, Object> upload = server.store().table("uploads").get(0);
        // getView with a null convertView builds a row that can be clicked without laying the list
        // out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_order_upload).performClick();
        // The uploads row from uploadedCase had no print_path; it is filled once the images have
        // been sent again.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.get("print_path") != null;
            }
        });
        InputStream print = new URL(String.valueOf(upload.get("print_path"))).openStream();
        assertTrue(print.read() >= 0);
        print.close();
    }

    @Test
    public void submittingAgainAfterARefusedOrderOrdersTheCartsProductsOnce() throws Exception {
        // The address map is kept so it can be removed from the table after the screen has loaded
        // it.
        Map<String, Object> gone = AddressJobsTest.address(server, user.get("user_id"), "Hong Kong", "Kowloon", "Sham Shui Po", "Amy");
        final ConfirmOrderActivity screen = confirm(uploadedCase());
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.lay_express).getVisibility() == View.VISIBLE;
            }
        });
        // the address is deleted elsewhere meanwhile, so the server refuses the order
        server.store().table("addresses").remove(gone);
        screen.findViewById(R.id.page_confirm_order_submit).performClick();
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The refusal is shown as a toast, so the test waits for one before reading it.
        assertEquals("Please choose an address", TestServer.toast());

        // another address picked, the order is submitted again
        AddressJobsTest.address(server, user.get("user_id"), "Hong Kong", "Hong Kong Island", "Wan Chai", "Amy at work");
        ((View) screen.findViewById(R.id.header_address_content).getParent()).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The picker is built from the intent the confirm screen started, so it returns its result
        // to that request.
        AddressManager addresses = Robolectric.buildActivity(AddressManager.class, pick).setup().get();
        final ListView list = (ListView) addresses.findViewById(R.id.address_list);
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Tapping row 0 picks the one address left and sets the picker's result intent.
        list.performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        OrderQueryData order = submit(screen);
        // After a refused order and a retry, the order still holds the cart's single product once.
        assertEquals(1, order.getProduct_list().size());
    }

    @Test
    public void withoutAnAddressTheOrderAsksForOne() throws Exception {
        // No address was added, so the screen shows its choose-address prompt instead of a
        // recipient.
        final ConfirmOrderActivity screen = confirm(uploadedCase());
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.header_address_choose).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.header_address_choose).getVisibility());
        screen.findViewById(R.id.page_confirm_order_submit).performClick();
        // Submit is refused on the device with a tip, and the server's orders table stays empty.
        assertEquals(screen.getString(R.string.confirm_choose_address_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().table("orders").isEmpty());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaANewerHongKongAddressIsPassedOverAndTheOrderIsInYuan() throws Exception {
        // The Hong Kong address is added after the mainland one, yet the mainland one is expected
        // on the screen.
        AddressJobsTest.address(server, user.get("user_id"), "Guangdong", "Shenzhen", "Futian", "Bo");
        AddressJobsTest.address(server, user.get("user_id"), "Hong Kong", "Kowloon", "Sham Shui Po", "Amy");
        // three of them: priced by their count, and from a total of 99 the express is free
        String three = uploadedCase();
        // The count is set to 3 in storage before the screen reads the cart.
        CartHandler.updateCartCount(three, 3);
        final ConfirmOrderActivity screen = confirm(three);
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.lay_express).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Bo", text(screen, R.id.header_address_recipient));
        assertEquals("Guangdong Shenzhen Futian", text(screen, R.id.header_address_region));
        assertEquals("\uffe5135.0", text(screen, R.id.page_confirm_order_total_price));
        screen.findViewById(R.id.page_confirm_order_submit).performClick();
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.store().table("orders").isEmpty();
            }
        });
        // The order on the server carries the same yuan sign as its currency.
        assertEquals("\uffe5", server.store().table("orders").get(0).get("currency"));
    }
}
