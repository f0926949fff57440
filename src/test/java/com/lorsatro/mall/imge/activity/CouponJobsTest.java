/*
 * Seeds coupons, coupon codes and users in the stub server's store, then opens the coupon screens.
 * It checks their lists, their toasts and the MyCouponsUsedData that the picker returns. setUp
 * logs in amy for every test, so the screens load her coupons. The picker tests start
 * MyCouponsOrCodeActivity through picker with a case count, tap rows or type codes, and read the
 * result intent once it finishes. Helpers wait on list sizes, toasts, the code list's tip row or
 * the picker finishing, running the main looper while the server answers.
 */
package com.lorsatro.mall.imge.activity;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsUsedData;
import com.lorsatro.stubserver.Store;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Coupons and invitation codes: my coupons and their rules, my invitation code and sharing it,
 * and picking coupons or codes for an order, with the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

	private StubServer server;
	/**
	 * This is amy's stored row: tests edit it to change what the server reports for her, and read
	 * its user_id to set the owner of coupons.
	 */
	private Map<String, Object> user;

	@Before
	public void setUp() throws Exception {
		TestServer.freshSession();
		server = TestServer.start();
		user = TestServer.login(server, "amy");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void coupon(Object owner, int price, String until, String usedBy) {
		// The owner is stored as text even when a number is passed, and a null usedBy marks the
		// coupon as unused.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_id", String.valueOf(owner));
		row.put("price", price);
		row.put("effectivetime", until);
		row.put("used_by_order", usedBy);
		server.store().insert("coupons", "coupons", row);
	}

	private static void waitFor(final ListView list, final int count) throws Exception {
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for at least count rows rather than exactly count, so callers assert the
				// exact size afterwards.
				return list.getAdapter() != null && list.getAdapter().getCount() >= count;
			}
		});
	}

	@Test
	public void myCouponsListsTheUnusedOnesAndTheRulesCome() throws Exception {
		// Seeds three coupons: one valid, one past its date and one used by an order. Only the two
		// unused ones are listed, and row 1, the one past its date, shows my_coupons_use_pass.
		coupon(user.get("user_id"), 25, "2099-01-01", null);
		coupon(user.get("user_id"), 5, "2020-01-01", null);
		coupon(user.get("user_id"), 50, "2099-01-01", "A100");
		MyCouponsActivity mine = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_coupons_list);
		waitFor(list, 2);
		assertEquals(2, list.getAdapter().getCount());
		View expired = list.getAdapter().getView(1, null, list);
		assertEquals(mine.getString(R.string.my_coupons_use_pass), ((TextView) expired.findViewById(R.id.tv_use_or_not)).getText().toString());

		mine.findViewById(R.id.tv_rule).performClick();
		assertEquals(MyCouponsRuleActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		// Only the started intent is checked; the rule screen is built on its own and waits for
		// the server's text, which mentions the 15-character length.
		final MyCouponsRuleActivity rule = Robolectric.buildActivity(MyCouponsRuleActivity.class).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) rule.findViewById(R.id.tv_content)).length() > 0;
			}
		});
		assertTrue(((TextView) rule.findViewById(R.id.tv_content)).getText().toString().contains("15 characters"));
	}

	@Test
	public void aVerifiedPhoneGetsItsInvitationCodeToShare() throws Exception {
		// With amy's phone marked verified, the screen shows the bound layout and her invitation
		// code, which is seven characters long and also saved on her row as icode.
		user.put("user_phone_v", 1);
		final MyCouponsActivity mine = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mine.findViewById(R.id.phone_bind_ll).getVisibility() == View.VISIBLE;
			}
		});
		String code = ((TextView) mine.findViewById(R.id.my_code_tv)).getText().toString();
		assertEquals(7, code.length());
		assertEquals(code, user.get("icode"));
		// Sharing through QQ fails here and shows share_error.
		mine.findViewById(R.id.btn_qq).performClick();
		TestServer.settle();
		assertEquals(mine.getString(R.string.share_error), toast());
	}

	@Test
	public void withoutABoundPhoneMyCouponsLeadsToVerifyingIt() throws Exception {
		// With no verified phone, the unbound layout shows, and no icode is created for amy.
		final MyCouponsActivity mine = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mine.findViewById(R.id.phone_unbind_ll).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, mine.findViewById(R.id.phone_bind_ll).getVisibility());
		mine.findViewById(R.id.go_to_bind).performClick();
		boolean verify = false;
		// The bind tap may start more than one activity, so every queued intent is drained and
		// checked for VerifyPhoneActivity.
		for (Intent started; (started = shadowOf(mine).getNextStartedActivity()) != null;) {
			verify |= VerifyPhoneActivity.class.getName().equals(started.getComponent().getClassName());
		}
		assertTrue(verify);
		assertEquals(null, user.get("icode"));
	}

	private MyCouponsOrCodeActivity picker(int cases) {
		MyCouponsUsedData used = new MyCouponsUsedData();
		used.setPhoneShellCount(cases);
		used.setRemoveFormCouponsTicket(true);
		Intent intent = new Intent().putExtra("my_coupons_userd", used);
		// CUR_UI_POS is static, so it is reset before each build; otherwise a value left by an
		// earlier test would carry over.
		MyCouponsOrCodeActivity.CUR_UI_POS = 0;
		return Robolectric.buildActivity(MyCouponsOrCodeActivity.class, intent).setup().get();
	}

	private static MyCouponsUsedData result(MyCouponsOrCodeActivity picker) {
		assertTrue(picker.isFinishing());
		return (MyCouponsUsedData) shadowOf(picker).getResultIntent().getSerializableExtra("my_coupons_userd");
	}

	@Test
	public void anOrderTakesOneCouponPerCaseWhenTheAccountAllowsSeveral() throws Exception {
		coupon(user.get("user_id"), 20, "2099-01-01", null);
		coupon(user.get("user_id"), 30, "2099-01-01", null);
		coupon(user.get("user_id"), 40, "2099-01-01", null);
		MyCouponsOrCodeActivity picker = picker(2);
		ListView list = (ListView) picker.fragmentCoupons.getView().findViewById(R.id.my_coupons_list);
		waitFor(list, 3);
		// Rows are in insert order (20, 30, 40). Tapping rows 0 and 2 reaches the limit of 2
		// cases, so the tap on row 1 is refused with my_coupons_toast_y. The result is 20 + 40 =
		// 60, with ids "1" and "3" in slot 0.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		list.performItemClick(null, 1, 0);
		assertEquals(picker.getString(R.string.my_coupons_toast_y, 2), toast());
		picker.getNavigation().getRightText().performClick();
		MyCouponsUsedData chosen = result(picker);
		assertEquals(60f, chosen.getCouponsMoney(), 0);
		assertEquals("[\"1\",\"3\"]", chosen.getCouponsTicketRequest()[0]);
	}

	@Test
	public void anAccountWithoutSeveralCouponsTakesOne() throws Exception {
		coupon(user.get("user_id"), 20, "2099-01-01", null);
		coupon(user.get("user_id"), 30, "2099-01-01", null);
		// coupon_multi 0 in the saved login limits the pick to one coupon whatever the case count:
		// the second tap is refused with limit 1, and only the 20 coupon comes back.
		Session.getInstance().saveUserInfo(new Gson().fromJson("{\"user_id\":\"" + user.get("user_id") + "\",\"coupon_multi\":0}", LoginData.class), "secret");
		MyCouponsOrCodeActivity picker = picker(2);
		ListView list = (ListView) picker.fragmentCoupons.getView().findViewById(R.id.my_coupons_list);
		waitFor(list, 2);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		assertEquals(picker.getString(R.string.my_coupons_toast_y, 1), toast());
		picker.getNavigation().getRightText().performClick();
		assertEquals(20f, result(picker).getCouponsMoney(), 0);
	}

	private EditText codeTab(MyCouponsOrCodeActivity picker) throws Exception {
		((android.support.v4.view.ViewPager) picker.findViewById(R.id.pager_p_coupons)).setCurrentItem(1);
		return lastCode(picker);
	}

	/** The code list's last row (the list ends with the tip line). */
	private static EditText lastCode(MyCouponsOrCodeActivity picker) throws Exception {
		// Idling 100 ms lets the page switch and the list layout run; the last child is the tip
		// line, so the last code row is at childCount - 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView codes = (ListView) picker.fragmentCouponsCode.getView().findViewById(R.id.lv_coupons_code_list);
		return (EditText) codes.getChildAt(codes.getChildCount() - 2).findViewById(R.id.et_code);
	}

	private static String tip(MyCouponsOrCodeActivity picker) {
		ListView codes = (ListView) picker.fragmentCouponsCode.getView().findViewById(R.id.lv_coupons_code_list);
		return ((TextView) codes.getChildAt(codes.getChildCount() - 1)).getText().toString();
	}

	/** Enters a code in the last row and taps "add", then waits for a toast or the server's tip. */
	private static void enter(final MyCouponsOrCodeActivity picker, String code) throws Exception {
		// Toasts are reset so the wait cannot end on a toast left by an earlier entry.
		ShadowToast.reset();
		lastCode(picker).setText(code);
		picker.fragmentCouponsCode.getView().findViewById(R.id.lay_coupons).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null || tip(picker).length() > 0;
			}
		});
	}

	/** Runs the main thread, its clock too, until the picker has returned. */
	private static void finished(final MyCouponsOrCodeActivity picker) throws Exception {
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each round moves the clock forward, so delayed posts run as well; a plain idle
				// would leave them queued.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return picker.isFinishing();
			}
		});
	}

	@Test
	public void aCouponCodeIsCheckedThenReturnedWithTheOrder() throws Exception {
		MyCouponsOrCodeActivity picker = picker(1);
		// The code is only typed, with no tap on add, and confirming then checks it with the
		// server before the picker returns.
		codeTab(picker).setText("IMGESUMMER00010");
		picker.getNavigation().getRightText().performClick();
		finished(picker);
		MyCouponsUsedData chosen = result(picker);
		// The result marks the code as the chosen kind and puts it in ticket slot 1, and the
		// code's value of 10 becomes the coupon money.
		assertEquals(MyCouponsUsedData.COUPONS_CODE, chosen.getCurCoupons());
		assertEquals("[\"IMGESUMMER00010\"]", chosen.getCouponsTicketRequest()[1]);
		assertEquals(10f, chosen.getCouponsMoney(), 0);
	}

	@Test
	public void aWrongLengthOrAUsedCodeIsTurnedDown() throws Exception {
		// Marking this code as used by an order makes the server refuse it with the tip text
		// asserted below.
		server.store().find("coupon_codes", "code", "IMGEWELCOME0020").put("used_by", "A100");
		MyCouponsOrCodeActivity picker = picker(1);
		codeTab(picker);
		// The six-character code fails the local length check with a toast, before any request is
		// made.
		enter(picker, "IMGE20");
		assertEquals(picker.getString(R.string.my_coupons_code_erro_toast), toast());
		enter(picker, "IMGEWELCOME0020");
		assertEquals("This coupon code has already been used", tip(picker));
		// With no accepted code, confirming leaves the picker open.
		picker.getNavigation().getRightText().performClick();
		assertFalse(picker.isFinishing());
	}

	@Test
	public void anInvitationCodeGivesACouponCodeOncePerUser() throws Exception {
		// bob and cat are given invitation codes, and amy's saved login has coupon_multi 1.
		Map<String, Object> bob = TestServer.login(server, "bob");
		bob.put("icode", "BOB2345");
		TestServer.login(server, "cat").put("icode", "CAT2345");
		Session.getInstance().saveUserInfo(new Gson().fromJson("{\"user_id\":\"" + user.get("user_id") + "\",\"coupon_multi\":1}", LoginData.class), "secret");
		MyCouponsOrCodeActivity picker = picker(1);
		codeTab(picker);
		enter(picker, "BOB2345");
		assertEquals(picker.getString(R.string.my_coupons_seccess_getcode), toast());
		// Entering bob's invitation code returns a new 15-character coupon code, which is stored
		// on the server, and gives bob a coupon priced 10.
		String code = picker.fragmentCouponsCode.coupons_code.get(0).getCode();
		assertEquals(15, code.length());
		assertNotNull(server.store().find("coupon_codes", "code", code));
		assertEquals(Store.text(bob.get("user_id")), server.store().find("coupons", "price", "10").get("user_id"));

		// Tapping add again means the next entry goes into a new last row; a second invitation
		// code for the same user is refused with my_coupons_used.
		picker.fragmentCouponsCode.getView().findViewById(R.id.lay_coupons).performClick();
		enter(picker, "CAT2345");
		assertEquals(picker.getString(R.string.my_coupons_used), toast());
	}
}
