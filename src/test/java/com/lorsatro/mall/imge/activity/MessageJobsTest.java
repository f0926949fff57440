/*
 * Exercises the message, feedback and gift order screens with Robolectric against a StubServer. A
 * user is logged in before each test and the server is stopped after it. The message and giftOrder
 * helpers insert rows straight into server.store(), so the screens then read them through the
 * server. rows, waitForRows and tap unwrap, wait on and click list rows. Tests check both what the
 * screens show and what they write back to the store: read states, deleted flags and feedback
 * rows.
 */
package com.lorsatro.mall.imge.activity;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.stubserver.Store;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Messages, feedback and gift orders: the message centre with its paging, opening and deleting,
 * each message type's screen, sending feedback and the gift exchange history.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	private StubServer server;
	/**
	 * Id of the user logged in by setUp, held as text; inserted messages and gift orders belong to
	 * it, so the screens list them.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		TestServer.freshSession();
		server = TestServer.start();
		// login returns the user row, and Store.text turns its user_id into a string.
		userId = Store.text(TestServer.login(server, "amy").get("user_id"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added.
	 * Unwrapping leaves only the data rows, so counts leave out the footer.
	 */
	private static ListAdapter rows(Activity screen, int list) {
		ListAdapter adapter = ((ListView) screen.findViewById(list)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Waits until the list has an adapter and at least count data rows; the null check covers a
	 * list whose adapter is set only after the first answer.
	 */
	private static void waitForRows(final Activity screen, final int list, final int count) throws Exception {
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListAdapter adapter = ((ListView) screen.findViewById(list)).getAdapter();
				return adapter != null && rows(screen, list).getCount() >= count;
			}
		});
	}

	/** Taps row i of the message list as the user would. */
	private static void tap(MyMessageActivity screen, int i) {
		// Clicks the first child of a freshly built row view, then idles the main looper so work
		// posted by the click runs before the caller checks started intents or selection.
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		((ViewGroup) rows(screen, R.id.message_list).getView(i, null, list)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Inserts an unread (state 0) message of the given type for the logged-in user. insert returns
	 * the stored row, from which tests read the new id.
	 */
	private Map<String, Object> message(int type, String title, String ref) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("user_id", userId);
		message.put("type", type);
		message.put("title", title);
		message.put("state", 0);
		message.put("ref", ref);
		return server.store().insert("messages", "id", message);
	}

	private static Map<String, Object> item(String name, String value) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("name", name);
		item.put("value", value);
		return item;
	}

	/** A gift order of the user, as an exchange leaves it, with its type-3 message. */
	private Map<String, Object> giftOrder(String orderNo, int state) {
		// Fields keep insertion order. The type-3 message's ref is the order number, which ties
		// the message to this order; state 0 shows as Processing and 1 as Done.
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("order_no", orderNo);
		order.put("user_id", userId);
		order.put("order_title", "Power bank " + orderNo);
		order.put("time", "2025-12-01 10:00");
		order.put("logo_url", "banner.png");
		order.put("state", state);
		order.put("gift", Arrays.asList(item("Gift", "Imge power bank")));
		order.put("contacts", Arrays.asList(item("Phone", "13800000001"), item("Name", "Amy")));
		order.put("remark", "Sent within a week.");
		server.store().insert("gift_orders", "id", order);
		return message(3, "You won " + orderNo, orderNo);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void messageCentreListsTheInboxAndDeletesTheTickedMessagesAfterTheConfirm() throws Exception {
		MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitForRows(screen, R.id.message_list, 2);
		// The seed's system and gift messages, newest first.
		assertEquals(2, rows(screen, R.id.message_list).getCount());
		// Row views are built from the unwrapped adapter with a null convert view, so they do not
		// depend on what the list has laid out.
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		View row = rows(screen, R.id.message_list).getView(0, null, list);
		assertEquals("Lucky draw winners", ((TextView) row.findViewById(R.id.message_title_tv)).getText().toString());

		// "Edit" shows in the bar, with room for the whole word.
		TextView edit = (TextView) screen.findViewById(R.id.nav_right_tv);
		// The Edit label must be fully on screen: its visible rect is as wide as the view.
		Rect shown = new Rect();
		assertTrue(edit.isShown() && edit.getGlobalVisibleRect(shown));
		assertEquals(edit.getWidth(), shown.width());
		// room is the width left for text inside the padding. It must be at least the measured
		// width of common_edit, so the word is not cut.
		int room = edit.getWidth() - edit.getTotalPaddingLeft() - edit.getTotalPaddingRight();
		assertTrue(room >= edit.getPaint().measureText(screen.getString(R.string.common_edit)));
		// Edit mode shows the bottom bar, and tapping row 0 ticks the newest message.
		edit.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_layout).getVisibility());
		tap(screen, 0);
		screen.findViewById(R.id.btn_del).performClick();
		// Deleting asks for a confirm, and right_btn of the latest dialog gives it.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		// Store rows are in insertion order, so index 1 is the newer message shown in row 0; the
		// wait ends when it gets a deleted flag.
		final List<Map<String, Object>> stored = server.store().table("messages");
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stored.get(1).get("deleted") != null;
			}
		});
		// Only the ticked message goes: one row remains, and the older message has no deleted
		// flag.
		assertEquals(1, rows(screen, R.id.message_list).getCount());
		assertEquals(1, stored.get(1).get("deleted"));
		assertEquals(null, stored.get(0).get("deleted"));
	}

	@Test
	public void theFooterLoadsTheNextPageUntilAShortPageEndsTheList() throws Exception {
		// 19 added messages plus the 2 already stored make 21, one more than the 20 rows of the
		// first page.
		for (int i = 0; i < 19; i++) {
			message(0, "News " + i, "news");
		}
		MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitForRows(screen, R.id.message_list, 20);
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		// The footer is the last item of the wrapped adapter. Its first child is visible while
		// more may come, and it hides once the second page returns only one row.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, ((ViewGroup) footer).getChildAt(0).getVisibility());
		footer.performClick();
		waitForRows(screen, R.id.message_list, 21);
		assertEquals(21, rows(screen, R.id.message_list).getCount());
		assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
	}

	@Test
	public void eachMessageTypeOpensItsOwnScreen() throws Exception {
		message(2, "We answered your feedback", "1");
		giftOrder("G1001", 0);
		MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitForRows(screen, R.id.message_list, 4);
		// Newest first: the seed's gift (id 4) and system (3) messages, the prize order (2), the feedback reply (1).
		Class<?>[] screens = {MessageInfoActivity.class, ImageTextActivity.class, PrizeInfoActivity.class, FeedBackMessageActivity.class};
		// Each screen gets the message id, counting down 4, 3, 2, 1 from the newest, under extra
		// id. The prize screen instead gets it under order_no.
		for (int i = 0; i < 4; i++) {
			tap(screen, i);
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(String.valueOf(4 - i), opened.getStringExtra(i == 2 ? "order_no" : "id"));
		}
	}

	@Test
	public void aSystemMessageShowsItsHtmlAndIsMarkedRead() throws Exception {
		// The message centre is built first, and the test waits for the messages table to hold
		// message 1 before opening it directly.
		Robolectric.buildActivity(MyMessageActivity.class).setup();
		waitForStored(1);
		Intent intent = new Intent().putExtra("id", "1");
		final ImageTextActivity screen = Robolectric.buildActivity(ImageTextActivity.class, intent).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf((WebView) screen.findViewById(R.id.web_imagetx)).getLastLoadDataWithBaseURL() != null;
			}
		});
		// The HTML goes through loadDataWithBaseURL, while the title shows the same text without
		// tags.
		String html = shadowOf((WebView) screen.findViewById(R.id.web_imagetx)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Welcome to <b>Imge</b>"));
		assertEquals("Welcome to Imge", text(screen, R.id.nav_title_tv));
		// Opening the message sets the first stored message's state to 1.
		assertEquals(1, server.store().table("messages").get(0).get("state"));
	}

	@Test
	public void aGiftMessageShowsTheGiftAndItsWinners() throws Exception {
		Robolectric.buildActivity(MyMessageActivity.class).setup();
		waitForStored(2);
		Intent intent = new Intent().putExtra("id", "2").putExtra("title", "Lucky draw winners");
		MessageInfoActivity screen = Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();
		// The screen is ready once its two winner rows show.
		waitForRows(screen, R.id.sv_gift_user, 2);
		assertEquals("Imge power bank", text(screen, R.id.gift_name));
		assertTrue(text(screen, R.id.contact).contains("within 3 days"));
		ListView winners = (ListView) screen.findViewById(R.id.sv_gift_user);
		View first = winners.getAdapter().getView(0, null, winners);
		assertEquals("amy", ((TextView) first.findViewById(R.id.gift_user_nick)).getText().toString());
		// The gift message, stored second, is marked read.
		assertEquals(1, server.store().table("messages").get(1).get("state"));
	}

	private void waitForStored(final int count) throws Exception {
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store().table("messages").size() >= count;
			}
		});
	}

	@Test
	public void sentFeedbackIsStoredAndItsReplyComesBackAsAMessage() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.et_contact)).setText("13800000001");
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("Please add more models");
		feedback.findViewById(R.id.btn_send).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(feedback.getString(R.string.myToastSendSuccess), toast());
		// A successful send clears the feedback text.
		assertEquals("", text(feedback, R.id.et_feedback));
		Map<String, Object> stored = server.store().table("feedback").get(0);
		assertEquals("Please add more models", stored.get("suggest"));
		assertEquals("13800000001", stored.get("contact"));
		assertEquals(userId, stored.get("user_id"));

		// The service answers it.
		stored.put("reply_name", "Imge service");
		// The reply holds HTML, and the thread screen shows it with the tags stripped.
		stored.put("reply", "Thanks, <b>more models</b> come soon.");
		// The reply message's ref is the feedback row's id, and the message's own id opens the
		// thread.
		String id = Store.text(message(2, "We answered your feedback", Store.text(stored.get("id"))).get("id"));
		final FeedBackMessageActivity thread = Robolectric.buildActivity(FeedBackMessageActivity.class, new Intent().putExtra("id", id)).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(thread, R.id.content_tv).length() > 0;
			}
		});
		assertEquals("Imge service", text(thread, R.id.name_tv));
		assertEquals("Thanks, more models come soon.", text(thread, R.id.content_tv));
		// The thread's send button opens a new feedback screen.
		thread.findViewById(R.id.btn_send).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackNeedsATextAndADigitsOnlyContact() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Sending with nothing filled in gives myToastError.
		feedback.findViewById(R.id.btn_send).performClick();
		assertEquals(feedback.getString(R.string.myToastError), toast());
		EditText contact = (EditText) feedback.findViewById(R.id.et_contact);
		assertEquals("Phone number (optional)", contact.getHint().toString());
		// A contact holding characters other than digits is refused with its own toast. After a
		// settle the feedback table is still empty, so nothing reached the server.
		contact.setText("amy@mail.example");
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("Hello");
		feedback.findViewById(R.id.btn_send).performClick();
		assertEquals("Please enter a phone number, digits only", toast());
		TestServer.settle();
		assertEquals(0, server.store().table("feedback").size());
	}

	@Test
	public void exchangeHistoryListsTheGiftOrdersAndOpensOne() throws Exception {
		// G1001 is done (state 1) and G1002 is processing (state 0); the order stored later is
		// listed first.
		giftOrder("G1001", 1);
		giftOrder("G1002", 0);
		MyExchangeActivity screen = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
		waitForRows(screen, R.id.prize_list, 2);
		ListView list = (ListView) screen.findViewById(R.id.prize_list);
		View newest = rows(screen, R.id.prize_list).getView(0, null, list);
		assertEquals("Order number: G1002", ((TextView) newest.findViewById(R.id.tx_order_no)).getText().toString());
		assertEquals("Processing", ((TextView) newest.findViewById(R.id.tx_manage_status)).getText().toString());
		list.performItemClick(newest, 1, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(PrizeInfoActivity.class.getName(), opened.getComponent().getClassName());

		final PrizeInfoActivity prize = Robolectric.buildActivity(PrizeInfoActivity.class, opened).setup().get();
		// The prize screen is ready once its two contact rows show; it also lists the one gift
		// entry and the remark.
		waitForRows(prize, R.id.lv_contacts, 2);
		assertEquals("Order number: G1002", text(prize, R.id.tx_order_no));
		assertEquals("Power bank G1002", text(prize, R.id.tx_title));
		assertEquals("Processing", text(prize, R.id.tx_manage_status));
		assertEquals(1, rows(prize, R.id.lv_gift).getCount());
		assertTrue(text(prize, R.id.remark).contains("Sent within a week."));
	}

	@Test
	public void aPrizeMessageOpensItsOrderAndAUserWithoutExchangesIsToldSo() throws Exception {
		// The message id goes in order_no, just as the message centre passes it for a prize row.
		String id = Store.text(giftOrder("G1001", 1).get("id"));
		final PrizeInfoActivity prize = Robolectric.buildActivity(PrizeInfoActivity.class, new Intent().putExtra("order_no", id)).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(prize, R.id.tx_title).length() > 0;
			}
		});
		assertEquals("Power bank G1001", text(prize, R.id.tx_title));
		assertEquals("Done", text(prize, R.id.tx_manage_status));
		// Opening the prize marks its message read.
		assertEquals(1, server.store().table("messages").get(0).get("state"));

		// With the gift_orders table emptied, the exchange history shows its warning view with the
		// no_exchange_top title.
		server.store().table("gift_orders").clear();
		final MyExchangeActivity screen = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.view_warning).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(screen.getString(R.string.no_exchange_top), text(screen, R.id.top_title));
	}
}
