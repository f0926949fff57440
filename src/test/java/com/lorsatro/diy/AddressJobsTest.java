/*
 * Robolectric tests for the address list and edit screens, run against a local test server. Each
 * test gets a fresh session, a new server and a login as "amy", seeds rows straight into the
 * server's store, and then builds the activity under test. Work that finishes later is waited for
 * with TestServer.settle or settleUntil before anything is checked. Assertions read views, the
 * latest toast, the activity result, or the store's "addresses" table.
 */
package com.lorsatro.diy;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.AddressQueryData;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Addresses: listing, picking and deleting them, and adding or editing one with the region
 * pickers, with the stand-in server answering. The host's locale is not Chinese, so only Hong
 * Kong addresses can be picked.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    /**
     * A new server is started in setUp and stopped in tearDown, so each test starts with its own
     * server.
     */
    private StubServer server;
    /**
     * The logged-in user as login returns it; its "user_id" makes seeded addresses belong to this
     * user.
     */
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        // Spinners report selections on layout, as on a device, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        TestServer.freshSession();
        server = TestServer.start();
        user = TestServer.login(server, "amy");
    }

    @After
    public void tearDown() {
        // Cleared so the spinner setting does not carry over into other tests run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /** An address of the user stored on the server, as addresses&create keeps it. */
    static Map<String, Object> address(StubServer server, Object userId, String state, String city, String district, String recipient) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        // The id is stored as a string whatever type the caller passes, so both
        // user.get("user_id") and the literal "99" work.
        row.put("user_id", String.valueOf(userId));
        row.put("recipient", recipient);
        row.put("telephone", "91234567");
        row.put("detail_address", "1 Harbour Road");
        row.put("state_name", state);
        row.put("city_name", city);
        row.put("district_name", district);
        // The returned map is the row the store keeps, so later server-side updates show in it;
        // editingAnAddressSendsOnlyTheChangedFields depends on this.
        return server.store().insert("addresses", "address_id", row);
    }

    private static void waitForRows(final ListView list, final int count) throws Exception {
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the adapter count, because rows arrive only after the list request is
                // answered.
                return list.getAdapter().getCount() == count;
            }
        });
        // If the wait ends without reaching the count, this assert reports the count actually
        // seen.
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void pickingAnAddressForAnOrderReturnsItAndAMainlandOneIsRefused() throws Exception {
        // Seeded in this order, so the Guangdong address is row 0 and the Hong Kong address is row
        // 1.
        address(server, user.get("user_id"), "Guangdong", "Shenzhen", "Futian", "Bo");
        address(server, user.get("user_id"), "Hong Kong", "Kowloon", "Sham Shui Po", "Amy");
        Intent intent = new Intent().putExtra("select_mode", AddressManager.REQUEST_SELECT);
        AddressManager screen = Robolectric.buildActivity(AddressManager.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.address_list);
        waitForRows(list, 2);

        // Picking the Guangdong address shows the Hong Kong warning and leaves the screen open.
        list.performItemClick(null, 0, 0);
        assertEquals(screen.getString(R.string.address_hk_warnning), toast());
        assertTrue(!screen.isFinishing());

        list.performItemClick(null, 1, 0);
        // A valid pick sets RESULT_OK and returns the address as the serializable extra "address".
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AddressQueryData picked = (AddressQueryData) shadowOf(screen).getResultIntent().getSerializableExtra("address");
        assertEquals("Amy", picked.getRecipient());
        assertEquals("Kowloon", picked.getCity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletingAnAddressInEditModeRemovesItOnTheServerAndFromTheList() throws Exception {
        address(server, user.get("user_id"), "Hong Kong", "Kowloon", "Sham Shui Po", "Amy");
        address(server, user.get("user_id"), "Hong Kong", "Hong Kong Island", "Wan Chai", "Amy at work");
        // This row belongs to another user, so the list still shows only two rows.
        address(server, "99", "Hong Kong", "Kowloon", "Kowloon City", "Someone else");
        AddressManager screen = Robolectric.buildActivity(AddressManager.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.address_list);
        waitForRows(list, 2);

        // Switches the list into edit mode, where each row has its own delete button.
        screen.findViewById(R.id.address_right).performClick();
        // Builds a new row view for position 0 and clicks its delete button, removing "Amy".
        list.getAdapter().getView(0, null, list).findViewById(R.id.address_delete).performClick();
        waitForRows(list, 1);
        assertEquals("Amy at work", ((AddressQueryData) list.getAdapter().getItem(0)).getRecipient());
        // Three rows were seeded and one was deleted; the other user's row is still on the server.
        assertEquals(2, server.store().table("addresses").size());
    }

    @Test
    public void addingAnAddressPicksTheRegionAndSendsItsCodesAndAnEmptyFieldIsNamed() throws Exception {
        final ActivityController<AddressEdit> controller = Robolectric.buildActivity(AddressEdit.class,
                new Intent().putExtra("request_type", AddressEdit.REQUEST_ADD)).setup();
        AddressEdit screen = controller.get();
        assertEquals(screen.getString(R.string.address_add_title), ((TextView) screen.findViewById(R.id.address_edit_title)).getText().toString());
        screen.findViewById(R.id.address_edit_city).performClick();
        TestServer.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner province = (Spinner) dialog.findViewById(R.id.dialog_address_province);
        Spinner city = (Spinner) dialog.findViewById(R.id.dialog_address_city);
        Spinner zone = (Spinner) dialog.findViewById(R.id.dialog_address_zone);
        // Only one province is offered, and the city spinner has three entries.
        assertEquals(1, province.getAdapter().getCount());
        assertEquals(3, city.getAdapter().getCount());
        // Each settle lets the selection take effect before the next spinner is used. City 1 and
        // zone 1 give Kowloon and Sham Shui Po, as the checked text shows.
        city.setSelection(1);
        TestServer.settle();
        zone.setSelection(1);
        TestServer.settle();
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("Hong Kong Kowloon Sham Shui Po", ((TextView) screen.findViewById(R.id.address_edit_city)).getText().toString());

        ((EditText) screen.findViewById(R.id.address_edit_recipient)).setText("Amy");
        ((EditText) screen.findViewById(R.id.address_edit_address)).setText("1 Harbour Road");
        screen.findViewById(R.id.address_edit_right).performClick();
        // With the telephone empty, saving stops at this warning and nothing reaches the server.
        assertEquals(screen.getString(R.string.tel_empty_warnning), toast());

        ((EditText) screen.findViewById(R.id.address_edit_tel)).setText("91234567");
        screen.findViewById(R.id.address_edit_right).performClick();
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The save request finishes later, so the test waits for the first stored row.
                return !server.store().table("addresses").isEmpty();
            }
        });
        List<Map<String, Object>> rows = server.store().table("addresses");
        // Exactly one row, so the refused save earlier did not store anything.
        assertEquals(1, rows.size());
        // The server gets the region codes as well as the names.
        assertEquals("810202", rows.get(0).get("district"));
        assertEquals("Sham Shui Po", rows.get(0).get("district_name"));
        assertEquals("810000", rows.get(0).get("state"));
        assertEquals("91234567", rows.get(0).get("telephone"));
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishes only after the server has answered, and the assert below
                // checks the result it set.
                return controller.get().isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aPickerOpenWhileTheScreenTurnsIsClosedAndANewOneAnswers() throws Exception {
        ActivityController<AddressEdit> controller = Robolectric.buildActivity(AddressEdit.class,
                new Intent().putExtra("request_type", AddressEdit.REQUEST_ADD)).setup();
        controller.get().findViewById(R.id.address_edit_city).performClick();
        TestServer.settle();
        // Recreating the activity while the picker is open must leave that old dialog closed.
        controller.recreate();
        TestServer.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The controller now holds a new activity, so the screen is fetched again rather than
        // reused.
        AddressEdit screen = controller.get();
        screen.findViewById(R.id.address_edit_city).performClick();
        TestServer.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.dialog_address_city)).setSelection(1);
        TestServer.settle();
        ((Spinner) dialog.findViewById(R.id.dialog_address_zone)).setSelection(1);
        TestServer.settle();
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("Hong Kong Kowloon Sham Shui Po", ((TextView) screen.findViewById(R.id.address_edit_city)).getText().toString());
    }

    @Test
    public void editingAnAddressSendsOnlyTheChangedFields() throws Exception {
        Map<String, Object> row = address(server, user.get("user_id"), "Hong Kong", "Kowloon", "Sham Shui Po", "Amy");
        AddressManager list = Robolectric.buildActivity(AddressManager.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.address_list);
        waitForRows(rows, 1);
        rows.performItemClick(null, 0, 0);
        // Outside select mode, clicking a row starts AddressEdit; the test builds that activity
        // from the started intent.
        Intent edit = shadowOf(list).getNextStartedActivity();
        final AddressEdit screen = Robolectric.buildActivity(AddressEdit.class, edit).setup().get();
        assertEquals("Hong Kong Kowloon Sham Shui Po", ((TextView) screen.findViewById(R.id.address_edit_city)).getText().toString());
        ((EditText) screen.findViewById(R.id.address_edit_recipient)).setText("Amy Li");
        screen.findViewById(R.id.address_edit_right).performClick();
        TestServer.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The confirmation toast is read once the screen has finished.
        assertEquals(screen.getString(R.string.address_edit_sure), toast());
        // The row held by the store now has the new recipient name.
        assertEquals("Amy Li", row.get("recipient"));
        // The district name is unchanged, so fields that were not edited keep their values.
        assertEquals("Sham Shui Po", row.get("district_name"));
        // No row still holds the old name, so the edit changed the existing row and did not add a
        // new one.
        assertNull(server.store().find("addresses", "recipient", "Amy"));
    }
}
