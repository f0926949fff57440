/*
 * Drives the drafts and cart screens under Robolectric against a local test server that each test
 * starts and stops. Each test first puts items into storage through CartHandler or DraftHandler,
 * then builds the activity. It waits with TestServer.settleUntil until the list has loaded, and
 * for the cart, priced its rows, before it simulates clicks. Clicks that post work to the main
 * Handler need idle() before their effects show. List rows only exist as children after layout(),
 * so the helpers lay the list out before reaching into a row. Results are read back from views,
 * toasts, dialogs, started intents and the server's store tables.
 */
package com.lorsatro.diy;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.diy.model.Cart;
import com.lorsatro.diy.model.CustomCase;
import com.lorsatro.diy.model.Draft;
import com.lorsatro.diy.phone.CustomizedCase;
import com.lorsatro.diy.product.ProductManager;
import com.lorsatro.diy.sticker.Sticker;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.store.DraftHandler;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.LogonActivity;
import com.lorsatro.mall.imge.service.IUploadService;
import com.lorsatro.mall.imge.service.UploadService;
import com.lorsatro.mall.imge.widget.DiyPhoneShellDialog;
import com.lorsatro.mall.imge.widget.UploadDialog;
import com.lorsatro.stubserver.Store;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/** Drafts and the cart: prices from the server, quantities, selection, removal, sharing, checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /**
     * Started in setUp and stopped in tearDown; tests that check uploads or tokens reach its store
     * through it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.freshSession();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // As an @After method this also runs when the test fails, so no server is left running
        // into the next test.
        server.stop();
    }

    /** A case as the editor's storeProduct leaves it. */
    private static CustomCase design(String pid, String title) {
        // Only pid and title vary: type "2", material "Hard case", an empty sticker list and a
        // blank 30 by 50 ARGB bitmap are the same for every design.
        CustomCase product = new CustomCase(72, 134);
        product.setModelId("GalaxyS4", title, "Samsung_GalaxyS4");
        product.setPid(pid);
        product.setType("2");
        product.setMateName("Hard case");
        product.setStickerInfos(new ArrayList<Sticker.StickerInfo>());
        product.setBitmap(Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888), null);
        return product;
    }

    /** Added as AddToCartTask adds it; cart and draft folders are named by the second. */
    private static void addToCart(String pid, String title) throws Exception {
        // The save must report success, and the one-second sleep after it makes sure two calls in
        // a row never produce the same cart or draft name.
        assertTrue(CartHandler.saveCartData(design(pid, title), null, null));
        Thread.sleep(1000);
    }

    /**
     * Waits until the adapter holds rows + 1 entries and the first row's sum is no longer "--",
     * which is taken to mean the prices have arrived; the list is returned already laid out.
     */
    private static ListView open(CartActivity cart, final int rows) throws Exception {
        final ListView list = (ListView) cart.findViewById(R.id.fragment_cart_list);
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is expected to hold one entry more than there are items, so two
                // items need a count of 3 before the check goes on.
                if (list.getAdapter().getCount() < rows + 1) {
                    return false;
                }
                // The first row's view only exists after layout, and the check below must not run
                // before it does.
                layout(list);
                return !text(list.getChildAt(0), R.id.item_cart_sum).equals("--");
            }
        });
        return list;
    }

    private static void layout(View view) {
        // Zero specs are MeasureSpec.UNSPECIFIED; the 4000-pixel height is tall enough that every
        // row, even with eleven items, becomes a child view.
        view.measure(0, 0);
        view.layout(0, 0, 480, 4000);
    }

    private static String text(View view, int id) {
        // Fails the test with an exception if the id is missing from the view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs what the clicks handed to the screen's Handler. */
    private static void idle() {
        // Under Robolectric's paused looper, posted messages wait until the main looper is idled,
        // so this runs them in order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draftsAreListedReopenedInTheEditorAndDeleted() throws Exception {
        // The one-second sleep keeps the two drafts from sharing a name.
        DraftHandler.saveDraft(design("2101", "Galaxy S4"), Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888));
        Thread.sleep(1000);
        DraftHandler.saveDraft(design("2201", "iPhone 5"), Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888));
        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        final ListView list = (ListView) drafts.findViewById(R.id.frag_draft_list_view);
        // Drafts load in the background, so the test waits for both to be listed before touching
        // rows.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        layout(list);
        // The first draft's name is recorded before its row is tapped, so it can be compared with
        // the product handed to the editor.
        String first = ((Draft) list.getAdapter().getItem(0)).mDraftName;
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        idle();
        Intent next = shadowOf(drafts).getNextStartedActivity();
        assertEquals(CustomizedCase.class.getName(), next.getComponent().getClassName());
        // The reopened draft is handed over through ProductManager under the key "PhoneShell", not
        // in the intent.
        assertEquals(first, ProductManager.from(drafts).peekProduct("PhoneShell").getDraftName());

        // The right button turns edit mode on, so the row shows its remove control; the second
        // press further down turns it off again.
        drafts.findViewById(R.id.frag_draft_right_btn).performClick();
        layout(list);
        // Edit mode rebuilds the rows, so the list is laid out again before the remove button is
        // looked up.
        list.getChildAt(0).findViewById(R.id.item_draft_remove).performClick();
        idle();
        drafts.findViewById(R.id.frag_draft_right_btn).performClick();
        // The removal completes in the background, so the test waits until storage holds one
        // draft.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DraftHandler.getDraftList().size() == 1;
            }
        });
        List<Draft> left = DraftHandler.getDraftList();
        assertEquals(1, left.size());
        // The draft that is left must be the second one, not the draft whose row was removed.
        assertFalse(first.equals(left.get(0).mDraftName));
    }

    @Test
    public void theCartShowsTheServersPricesTakesQuantitiesPreviewsSelectsAndRemoves() throws Exception {
        // Different pids, so the server gives the two items different material texts and prices.
        addToCart("2101", "Galaxy S4");
        addToCart("2202", "iPhone 5");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = open(cart, 2);
        // The test does not fix the row order, so the Galaxy row's index is picked by title: 0 if
        // the first row has that title, else 1.
        int galaxy = ((Cart) list.getAdapter().getItem(0)).getmProduct().getProductTitle().equals("Galaxy S4") ? 0 : 1;
        View row = list.getChildAt(galaxy);
        // The description joins the material name and the unit price as the server reports them.
        assertEquals("Hard case HK$39.00", text(row, R.id.item_cart_desc));
        // Built with "Hard case", this item still shows "Soft case", so the material text follows
        // the server's data for pid 2202 rather than what the design set.
        assertEquals("Soft case HK$45.00", text(list.getChildAt(1 - galaxy), R.id.item_cart_desc));
        // Plus raises the count from 1 to 2, and the sum becomes 2 × 39.00 = 78.0, shown with one
        // decimal while the unit price keeps two.
        row.findViewById(R.id.item_cart_plus).performClick();
        assertEquals("2", text(row, R.id.item_cart_count));
        assertEquals("HK$78.0", text(row, R.id.item_cart_sum));
        ArrayList<String> first = new ArrayList<String>(Arrays.asList(((Cart) list.getAdapter().getItem(galaxy)).getCartName()));
        // The new count is also written to storage, found here by the row's cart name.
        assertEquals(2, CartHandler.getCartListByNames(first).get(0).getProductCount());

        // Tapping the cover opens a preview dialog, which is closed again so it does not count as
        // the latest dialog later.
        row.findViewById(R.id.item_cart_cover).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof DiyPhoneShellDialog && preview.isShowing());
        preview.dismiss();

        // all off, then nothing chosen: the cart asks for a product
        cart.findViewById(R.id.lay_all_choose).performClick();
        cart.findViewById(R.id.fragment_cart_submit).performClick();
        assertEquals(cart.getString(R.string.cart_no_product_tip), ShadowToast.getTextOfLatestToast());

        // Row 1's item is expected to survive, because the remove below is tapped on row 0.
        String kept = ((Cart) list.getAdapter().getItem(1)).getCartName();
        cart.findViewById(R.id.fragment_cart_right).performClick();
        layout(list);
        list.getChildAt(0).findViewById(R.id.item_cart_overview_remove).performClick();
        idle();
        cart.findViewById(R.id.fragment_cart_right).performClick();
        // Removal finishes in the background, so the test waits for storage to drop to one item.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CartHandler.getCartList().size() == 1;
            }
        });
        assertEquals(kept, CartHandler.getCartList().get(0).getCartName());
    }

    @Test
    public void leavingTheCartBeforeItsListHasLoadedEndsTheLoadQuietly() throws Exception {
        // One item is enough; the test is about the load, not the rows.
        addToCart("2101", "Galaxy S4");
        // the list loads in the background, held here until the user has left the screen
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks now queue on this executor and run only when runAll is called, which holds
        // the list load back.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class).setup();
        // The loading dialog is up because the load has not run yet.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Home finishes the activity while the load is still pending.
        cart.get().findViewById(R.id.fragment_cart_home).performClick();
        assertTrue(cart.get().isFinishing());
        // The activity is taken all the way to destroyed before the load is allowed to run.
        cart.pause().stop().destroy();
        // The held load runs only now, and idle delivers its result on the main looper to the
        // destroyed screen. The test passes if that raises nothing and the dialog ends up
        // dismissed.
        background.runAll();
        idle();
        assertFalse(loading.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingACartItem() throws Exception {
        // This first item keeps the blank bitmap.
        addToCart("2101", "Galaxy S4");
        // the other item is red
        CustomCase red = design("2101", "Galaxy S4");
        Bitmap picture = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        red.setBitmap(picture, null);
        // addToCart's sleep already separates this save from the first, so no extra wait is
        // needed.
        assertTrue(CartHandler.saveCartData(red, null, null));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = open(cart, 2);
        // Share only posts to the Handler; the share panel is visible only after idle.
        list.getChildAt(0).findViewById(R.id.item_cart_share).performClick();
        idle();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layShareTo).getVisibility());

        cart.findViewById(R.id.btn_share_email).performClick();
        TestServer.settle();
        // The email choice ends in the share_error toast, which appears only once the test
        // server's work has settled.
        assertEquals(cart.getString(R.string.share_error), toast());

        cart.findViewById(R.id.btn_share_more).performClick();
        Intent send = shadowOf(cart).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra holds a plain file path, which is why it can be turned straight into a
        // File.
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shared.toString()).isFile());

        // the other item shares its own picture, not the one built for the first
        list.getChildAt(1).findViewById(R.id.item_cart_share).performClick();
        idle();
        cart.findViewById(R.id.btn_share_email).performClick();
        TestServer.settle();
        cart.findViewById(R.id.btn_share_more).performClick();
        Uri other = shadowOf(cart).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // Comparing the file bytes shows that the second share wrote its own picture instead of
        // reusing the first file.
        assertFalse(Arrays.equals(Files.readAllBytes(new File(shared.toString()).toPath()), Files.readAllBytes(new File(other.toString()).toPath())));
    }

    @Test
    public void checkoutAsksForALoginAndTakesAtMostTenItems() throws Exception {
        // Eleven saves with a one-second sleep each, so this setup alone takes at least eleven
        // seconds.
        for (int i = 0; i < 11; i++) {
            addToCart("2101", "Galaxy S4");
        }
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        open(cart, 11);
        cart.findViewById(R.id.fragment_cart_submit).performClick();
        // Eleven items exceed the limit, so submit stops at a toast and starts no screen.
        assertEquals(cart.getString(R.string.diy_upload_limit), toast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        // One item is removed straight from storage, and a new cart screen is built so that it
        // reloads ten.
        CartHandler.removeCart(CartHandler.getCartList().get(0).getCartName());
        cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        open(cart, 10);
        cart.findViewById(R.id.fragment_cart_submit).performClick();
        // With ten items the limit is met, but no user was logged in, so submit goes to the logon
        // screen.
        assertEquals(LogonActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenItemsAreUploadedThenConfirmed() throws Exception {
        // A logged-in user is needed; the upload's item id ends in this user's id.
        Map<String, Object> user = TestServer.login(server, "carol");
        addToCart("2101", "Galaxy S4");
        addToCart("2201", "iPhone 5");
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = open(cart, 2);
        // the host starts the upload service the cart asked for
        Robolectric.buildService(UploadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        layout(list);
        // Afterwards only row 0's item is sent on, so this tap takes row 1 out of the selection.
        list.getChildAt(1).findViewById(R.id.item_cart_choose).performClick();
        idle();
        cart.findViewById(R.id.fragment_cart_submit).performClick();
        // Upload and hand-off finish in the background, so the test waits until the next screen
        // has been started.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(cart).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        String chosen = ((Cart) list.getAdapter().getItem(0)).getCartName();
        assertEquals(Arrays.asList(chosen), next.getStringArrayListExtra("cart_product_list"));
        // the server keeps the chosen item's images, under the item id <cart name>_<user id>
        assertEquals(1, server.store().table("uploads").size());
        Map<String, Object> upload = server.store().table("uploads").get(0);
        assertEquals(chosen + "_" + Store.text(user.get("user_id")), upload.get("item_id"));
        // print_path is a URL the test server serves, and reading one byte shows that the image
        // was really stored.
        InputStream print = new URL(String.valueOf(upload.get("print_path"))).openStream();
        assertTrue(print.read() >= 0);
        print.close();
    }

    @Test
    public void anUploadTheServerRefusesEndsInRetry() throws Exception {
        TestServer.login(server, "dave");
        // With the tokens table cleared after logging in, the server refuses this user's upload.
        server.store().table("tokens").clear();
        addToCart("2101", "Galaxy S4");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        open(cart, 1);
        // the host starts the service the cart asked for, and the cart is bound to it
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), asked.getComponent().getClassName());
        // The cart both starts the service and binds to it; the bound connection is checked before
        // the service exists.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        UploadService service = Robolectric.buildService(UploadService.class, asked).create().get();
        IUploadService binder = IUploadService.Stub.asInterface(service.onBind(asked));
        // Before submit, the service has no order waiting under 999; after submit it does.
        assertFalse(binder.orderWaitUpload(999));

        final TextView submit = (TextView) cart.findViewById(R.id.fragment_cart_submit);
        submit.performClick();
        TestServer.settle();
        assertTrue(binder.orderWaitUpload(999));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UploadDialog);
        // The submit button's text changing to cart_order_submit2 marks the end of the failed
        // upload.
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return submit.getText().toString().equals(submit.getContext().getString(R.string.cart_order_submit2));
            }
        });
        assertEquals(cart.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A refused upload leaves the user on the cart: a network error toast, no open dialog and
        // no next screen.
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }
}
