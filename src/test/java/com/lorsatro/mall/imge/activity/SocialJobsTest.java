/*
 * Tests binding share accounts, inviting friends, writing share posts and the share panels, each
 * under Robolectric with a fresh session and its own stub server. Server state is set up by adding
 * rows to the server's store tables and is checked by reading those tables back. The sharing SDK
 * reaches no platform here, so the flows first show their failure path. Where success is needed,
 * the test takes the platform's registered PlatformActionListener and calls onComplete with the
 * data a platform returns. The Contacts provider supplies fixed phone-book and SIM rows for the
 * SMS invite.
 */
package com.lorsatro.mall.imge.activity;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.lorsatro.diy.FollowListActivity;
import com.lorsatro.diy.OrderDetailActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.ContactsData;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesData;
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

	@Test
	public void boundWeiboIsShownAndUnboundAfterTheConfirmDialog() throws Exception {
		// The binding row goes straight into the store under amy's user_id, in the form Store.text
		// gives, so the bind screen finds weibo bound when it loads.
		Map<String, Object> user = TestServer.login(server, "amy");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_id", Store.text(user.get("user_id")));
		row.put("type", "weibo");
		row.put("keyid", "5501");
		row.put("keyname", "amy_weibo");
		row.put("token", "tk");
		server.store().table("bindings").add(row);

		BindShareActivity entry = Robolectric.buildActivity(BindShareActivity.class).setup().get();
		entry.findViewById(R.id.lay_bind_setting).performClick();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(BindSettingActivity.class.getName(), next.getComponent().getClassName());
		// Built from the intent the entry started, so the setting screen gets whatever extras were
		// passed.
		final BindSettingActivity screen = Robolectric.buildActivity(BindSettingActivity.class, next).setup().get();
		final CheckedTextView weibo = (CheckedTextView) screen.findViewById(R.id.ctvSweibo);
		// Bindings load asynchronously: the weibo box turns checked once the server's answer
		// lands, while qzone, which has no row, shows share_no.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return weibo.isChecked();
			}
		});
		assertEquals("amy_weibo", ((TextView) screen.findViewById(R.id.tvSweiboName)).getText().toString());
		assertEquals(screen.getString(R.string.share_no), ((TextView) screen.findViewById(R.id.tvQzoneName)).getText().toString());

		// Clicking a checked box only asks for confirmation; the dialog's right button sends the
		// unbind, after which the bindings table is empty.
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
	public void bindingAnUnboundAccountReportsThePlatformsFailureAndBindsWhenItAnswers() throws Exception {
		TestServer.login(server, "amy");
		Activity screen = Robolectric.buildActivity(BindSettingActivity.class).setup().get();
		TestServer.settle();
		final CheckedTextView qzone = (CheckedTextView) screen.findViewById(R.id.ctvQzone);
		// Tapping an unbound platform starts its authorization, which fails here, so the
		// share_false toast shows and no binding is stored.
		qzone.performClick();
		TestServer.settle();
		assertEquals(screen.getString(R.string.share_false), toast());
		assertFalse(qzone.isChecked());
		assertTrue(server.store().table("bindings").isEmpty());

		// The platform's answer, as the sharing service would give it.
		Platform platform = ShareSDK.getPlatform(screen, QZone.NAME);
		platform.getDb().putUserId("qq-7");
		platform.getDb().putToken("open-token");
		platform.getDb().put("nickname", "amy in qzone");
		platform.getPlatformActionListener().onComplete(platform, 1, null);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return qzone.isChecked();
			}
		});
		assertEquals("amy in qzone", ((TextView) screen.findViewById(R.id.tvQzoneName)).getText().toString());
		// The new row is found by keyid qq-7, the user id put into the platform db above.
		Map<String, Object> binding = server.store().find("bindings", "keyid", "qq-7");
		assertEquals("qzone", binding.get("type"));
		assertEquals("amy in qzone", binding.get("keyname"));
	}

	@Test
	public void findFriendsFetchesTheInviteTextAndTheTickedWeiboFollowsGetIt() throws Exception {
		// Blank share and invite texts are saved first, so the wait below ends only after the
		// screen has fetched the invite from the server.
		DefaultdesData blank = new DefaultdesData();
		blank.setShare("");
		blank.setInvite("");
		Session.getInstance().saveDefaltes(blank);
		FindFriendsActivity screen = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"".equals(Session.getInstance().getInvite());
			}
		});
		assertEquals("Join me on Imge and design your own phone case.", Session.getInstance().getInvite());

		screen.findViewById(R.id.lay_find_sweibo).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SweiboListActivity.class.getName(), next.getComponent().getClassName());
		// The first run cannot reach the platform, so it toasts more_wgc_weibo_error and finishes.
		Activity list = Robolectric.buildActivity(SweiboListActivity.class, next).setup().get();
		TestServer.settle();
		assertEquals(list.getString(R.string.more_wgc_weibo_error), toast());
		assertTrue(list.isFinishing());

		// Again, and the platform answers with the user's mutual follows; its stand-in's failure,
		// already on its way, then reaches no one.
		ActivityController<SweiboListActivity> again = Robolectric.buildActivity(SweiboListActivity.class, next).create();
		// Only create has run, so the listener that the new screen registered on the platform is
		// already in place to be taken here, before the rest of the lifecycle.
		Platform weibo = ShareSDK.getPlatform(screen, SinaWeibo.NAME);
		PlatformActionListener answer = weibo.getPlatformActionListener();
		weibo.setPlatformActionListener(null);
		HashMap<String, Object> follows = new HashMap<String, Object>();
		ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
		// Each follow has a screen_name and an empty profile_image_url under the users key of the
		// answer map.
		for (String name : new String[] {"lena", "tom", "kim"}) {
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("screen_name", name);
			user.put("profile_image_url", "");
			users.add(user);
		}
		follows.put("users", users);
		answer.onComplete(weibo, 1, follows);
		// The remaining lifecycle steps run only after the answer has been delivered to the
		// listener.
		SweiboListActivity picker = again.start().postCreate(null).resume().visible().get();
		TestServer.settle();
		ListView rows = (ListView) picker.findViewById(R.id.weibo_list);
		assertEquals(3, rows.getChildCount());
		// Ticks rows 0 and 2, lena and kim. Sending puts @name for each ticked user, in list
		// order, before the fetched invite, giving "@lena @kim " plus the invite, which lands in
		// the weibo platform's shared data.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		picker.getNavigation().findViewById(R.id.nav_right_imgbtn).performClick();
		TestServer.settle();
		assertEquals("@lena @kim Join me on Imge and design your own phone case.", weibo.getShared().toMap().get("text"));
		assertFalse(picker.isFinishing());
	}

	/** The host's contacts: two phone contacts and one SIM entry, with numbers of every kind. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if ("icc".equals(uri.getAuthority())) {
				MatrixCursor sim = new MatrixCursor(new String[] {"name", "number"});
				// Carl's SIM number carries an 86 country prefix; the Office number is not a
				// mobile number and is expected to be left out of the list.
				sim.addRow(new Object[] {"Carl", "8613700000003"});
				sim.addRow(new Object[] {"Office", "02112345678"});
				return sim;
			}
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
				// Contact 1, Bob, gets a +86 mobile number, and every other id, here Amy's 2, gets
				// 13800000001.
				phones.addRow(new Object[] {"1".equals(args[0]) ? "+8613900000002" : "13800000001"});
				return phones;
			}
			MatrixCursor people = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			people.addRow(new Object[] {1, "Bob"});
			people.addRow(new Object[] {2, "Amy"});
			return people;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsWithMobileNumbersAreListedByNameAndTheTickedOnesGetTheInviteBySms() throws Exception {
		// The same provider is registered under the contacts authority and under icc, so both the
		// phone-book queries and the SIM query reach it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Robolectric.buildContentProvider(Contacts.class).create("icc");
		DefaultdesData texts = new DefaultdesData();
		texts.setInvite("Join me");
		Session.getInstance().saveDefaltes(texts);
		final ContactsListActivity screen = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.contacts_list);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Three rows rather than four, because Office is dropped, and the rest come sorted by
		// name: Amy, Bob, Carl.
		assertEquals(3, list.getAdapter().getCount());
		String[] names = new String[3];
		for (int i = 0; i < 3; i++) {
			names[i] = ((ContactsData) list.getAdapter().getItem(i)).getContactsName();
		}
		assertEquals("Amy Bob Carl", names[0] + " " + names[1] + " " + names[2]);
		// Measured and laid out by hand so the list has child views for performItemClick to use.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Rows 0 and 2 are Amy and Carl. Carl's 8613700000003 appears in the smsto list as
		// 13700000003, without the 86 prefix.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(2), 2, 2);
		screen.findViewById(R.id.nav_right_imgbtn).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:;13800000001;13700000003", sms.getDataString());
		assertEquals("Join me", sms.getStringExtra("sms_body"));
	}

	@Test
	public void followListClosesWhenThePlatformCannotBeReached() throws Exception {
		// The platform is chosen by the name extra; it cannot be reached, so the list closes once
		// the queued work settles.
		Intent start = new Intent().putExtra("name", "SinaWeibo");
		Activity screen = Robolectric.buildActivity(FollowListActivity.class, start).setup().get();
		TestServer.settle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anOrdersWeiboPostIsWrittenWithItsLinkCountedAndReportsTheFailedShare() throws Exception {
		Activity orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		// The first button of the order's share panel opens the composer with share_platform set
		// to cart.
		orders.findViewById(R.id.share_layout).findViewById(R.id.btn_one).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(WeiboSendActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("cart", next.getStringExtra("share_platform"));

		// An order without its own picture shares its product's thumbnail.
		next.putExtra("share_cart_picurl", server.staticUrl("goods-case.png"));
		// The composer's starting text is the diy title, the diy url and a trailing mention, and
		// the counter shows the text's length in characters, so the seven characters of My case
		// give 7.
		WeiboSendActivity post = Robolectric.buildActivity(WeiboSendActivity.class, next).setup().get();
		EditText text = (EditText) post.findViewById(R.id.et_send_weibo);
		TextView count = (TextView) post.findViewById(R.id.tv_text_num);
		String expected = post.getString(R.string.share_default_diy_title) + " " + post.getString(R.string.share_default_diy_url) + " @Imge ";
		assertEquals(expected, text.getText().toString());
		assertEquals(String.valueOf(expected.length()), count.getText().toString());
		assertEquals(post.getString(R.string.rd_share_send_sweibo), ((TextView) post.findViewById(R.id.tv_send_title)).getText().toString());
		text.setText("My case");
		assertEquals("7", count.getText().toString());

		// Sending puts the text, title, url and the path of a non-empty local image into the weibo
		// platform's shared data; the share then fails, toasts share_error and closes the
		// composer.
		post.findViewById(R.id.tv_send_right).performClick();
		TestServer.settle();
		Map<String, Object> shared = ShareSDK.getPlatform(post, SinaWeibo.NAME).getShared().toMap();
		assertEquals("My case", shared.get("text"));
		assertEquals(post.getString(R.string.share_default_diy_title), shared.get("title"));
		assertEquals(post.getString(R.string.share_default_diy_url), shared.get("url"));
		assertTrue(new File((String) shared.get("imagePath")).length() > 0);
		assertEquals(post.getString(R.string.share_error), toast());
		assertTrue(post.isFinishing());
	}

	@Test
	public void aSpecialsQZonePostGetsTheDefaultLinkAndNoMention() throws Exception {
		// Special 3's share panel with the qzone button checked starts the composer with QZone as
		// share_cart_platform and share_platform set to goods.
		Activity special = Robolectric.buildActivity(SpecialContentActivity.class, new Intent().putExtra("specialId", "3")).setup().get();
		View panel = special.findViewById(R.id.share_view);
		((RadioButton) panel.findViewById(R.id.rd_qzone)).setChecked(true);
		panel.findViewById(R.id.btn_share).performClick();
		Intent next = shadowOf(special).getNextStartedActivity();
		assertEquals(QZone.NAME, next.getStringExtra("share_cart_platform"));
		assertEquals("goods", next.getStringExtra("share_platform"));

		// For this goods post on QZone the text is the title, the default wanggouchao_url link and
		// a space, with none of the trailing mention that the order's weibo post had.
		next.putExtra("share_cart_title", "Summer");
		WeiboSendActivity post = Robolectric.buildActivity(WeiboSendActivity.class, next).setup().get();
		assertEquals("Summer " + post.getString(R.string.wanggouchao_url) + " ",
				((EditText) post.findViewById(R.id.et_send_weibo)).getText().toString());
	}
}
