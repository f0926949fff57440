/*
 * Exercises the account hub, profile editors, version check, about and business screens under
 * Robolectric, each test with a fresh session and its own stub server. TestServer.login returns
 * the server's user row as a map that the server later updates, so tests can compare what the
 * server stored with what Session holds. Asynchronous work is driven by TestServer.settleUntil
 * with a condition, and results are read from the latest toast, the latest dialog or the intent an
 * activity started. uploadAvatar holds the album-pick and crop steps that both avatar tests share.
 */
package com.lorsatro.mall.imge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.widget.CommonDialog;
import com.lorsatro.mall.imge.widget.UpdateDialog;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Profile, account hub, about and business screens with the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Robolectric's application, used to look up expected strings and to change the installed
	 * package data.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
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

	/**
	 * Returns null before any toast has been shown; otherwise reads the text from the
	 * my_toast_text view inside the toast's own layout.
	 */
	private static String toastText() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text)).getText().toString();
	}

	/**
	 * Waits for any toast at all, not a particular one, so callers assert the text themselves
	 * afterwards.
	 */
	private static void waitForToast() throws Exception {
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
	}

	@Test
	public void accountHubOffersTheNewerReleaseByHandAndLogsOut() throws Exception {
		TestServer.login(server, "amy");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.lay_setting).performClick();
		assertEquals(HeadIconActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		// A check made by hand against a newer server release opens the update dialog, marks the
		// session as having a newer version and shows the new_icon badge.
		account.findViewById(R.id.lay_check_new).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
			}
		});
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		assertTrue(Session.getInstance().isNewVer());
		assertEquals(android.view.View.VISIBLE, account.findViewById(R.id.new_icon).getVisibility());

		account.findViewById(R.id.lay_exit).performClick();
		// Fetched only after the exit click, because before it the latest dialog is still the
		// update dialog.
		CommonDialog confirm = (CommonDialog) ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.right_btn).performClick();
		assertTrue(account.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
		assertEquals("", Session.getInstance().getAccesToken());
	}

	@Test
	public void checkingByHandWhenTheVersionIsCurrentSaysSo() throws Exception {
		// With versionCode set to 2 the check counts the app as current, and the test expects the
		// alreadyLastVer toast instead of an update dialog.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionCode = 2;
		TestServer.freshSession();
		CheckNewActivity check = Robolectric.buildActivity(CheckNewActivity.class).setup().get();
		check.findViewById(R.id.lay_check_new).performClick();
		waitForToast();
		assertEquals(app.getString(R.string.alreadyLastVer), toastText());
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
		check.findViewById(R.id.lay_business).performClick();
		assertEquals(BusinessActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewNicknameIsStoredOnTheServerAndTheApp() throws Exception {
		// The returned map is the server's row for amy, so reading user_nick afterwards shows what
		// the server stored.
		Map<String, Object> user = TestServer.login(server, "amy");
		HeadIconActivity profile = Robolectric.buildActivity(HeadIconActivity.class).setup().get();
		((EditText) profile.findViewById(R.id.et_nick)).setText("amelia");
		profile.getNavigation().findViewById(R.id.nav_right_imgbtn).performClick();
		waitForToast();
		assertEquals(app.getString(R.string.setting_ok), toastText());
		assertEquals("amelia", user.get("user_nick"));
		assertEquals("amelia", Session.getInstance().getUserNick());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aNicknameAnotherUserHasIsRefused() throws Exception {
		// Logging in bob first gives the server a user who already holds the nickname bob; the
		// second login leaves amy as the session's user.
		TestServer.login(server, "bob");
		Map<String, Object> user = TestServer.login(server, "amy");
		HeadIconActivity profile = Robolectric.buildActivity(HeadIconActivity.class).setup().get();
		((EditText) profile.findViewById(R.id.et_nick)).setText("bob");
		profile.getNavigation().findViewById(R.id.nav_right_imgbtn).performClick();
		// Waits for the exact refusal text from the server instead of any toast, and afterwards
		// neither the server row nor the session has changed.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "昵称已被使用".equals(toastText());
			}
		});
		assertEquals("昵称已被使用", toastText());
		assertEquals("amy", user.get("user_nick"));
		assertEquals("amy", Session.getInstance().getUserNick());
	}

	/** Picks a picture from the album, takes the system crop's result and saves it. */
	private HeadIconActivity uploadAvatar() throws Exception {
		HeadIconActivity profile = Robolectric.buildActivity(HeadIconActivity.class).setup().get();
		// Tapping the head icon opens a source dialog, and tv_from_local picks the album, which
		// starts an ACTION_PICK for a result.
		profile.findViewById(R.id.lay_head_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_local).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning an image content URI from the pick makes the screen start the system crop
		// intent with a 160-pixel outputX.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(160, crop.getIntExtra("outputX", 0));
		// The crop answer carries a 160 by 160 bitmap in the data extra, which matches the size
		// that outputX asked for.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, cropped);
		// Saving uploads the cropped image. The helper returns as soon as any toast appears, after
		// a success or a failure, and leaves the callers to check which one.
		profile.getNavigation().findViewById(R.id.nav_right_imgbtn).performClick();
		waitForToast();
		return profile;
	}

	@Test
	public void aNewAvatarIsUploadedAndBecomesTheIcon() throws Exception {
		Map<String, Object> user = TestServer.login(server, "amy");
		HeadIconActivity profile = uploadAvatar();
		// The server row's user_icon_url is where the upload is served from; the session's icon
		// only has to start with it, so it may carry a suffix.
		String url = String.valueOf(user.get("user_icon_url"));
		assertTrue(url.startsWith("http://localhost:8089/uploads/avatar_"));
		assertTrue(Session.getInstance().getUserIcon().startsWith(url));
		// Fetches the served file and checks that its first two bytes are FF D8, the JPEG
		// start-of-image marker.
		InputStream served = new URL(url).openStream();
		byte[] jpeg = new byte[2];
		served.read(jpeg);
		served.close();
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(app.getString(R.string.setting_ok), toastText());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void anAvatarUploadTheServerRefusesKeepsTheOldIcon() throws Exception {
		TestServer.login(server, "amy");
		// The app's login is gone on the server.
		server.store().table("tokens").clear();
		// Kept so the test can show that the refused upload left the session's icon unchanged.
		String icon = Session.getInstance().getUserIcon();
		HeadIconActivity profile = uploadAvatar();
		assertEquals(app.getString(R.string.setting_false), toastText());
		// The cropped image is still written to faceImage.jpg in the app's files directory
		// although the server refused it, and the screen stays open for another try.
		assertTrue(new File(profile.getFilesDir(), "faceImage.jpg").length() > 0);
		assertEquals(icon, Session.getInstance().getUserIcon());
		assertTrue(!profile.isFinishing());
	}

	@Test
	public void theOtherProfileEditorShowsTheServersProfileAndSavesANewNickname() throws Exception {
		Map<String, Object> user = TestServer.login(server, "amy");
		// Changing the server row after login makes the session's nickname stale, so amelia and HK
		// can only appear once the editor has fetched the profile.
		user.put("user_nick", "amelia");
		user.put("zone", "HK");
		final PersonalSettingActivity editor = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		// The fetched nickname reaching the session marks the profile answer as handled, and the
		// region view then shows the region_hk text.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "amelia".equals(Session.getInstance().getUserNick());
			}
		});
		assertEquals(app.getString(R.string.region_hk), ((TextView) editor.findViewById(R.id.personal_setting_region)).getText().toString());
		assertEquals("HK", Session.getInstance().getUserZone());
		EditText nickname = (EditText) editor.findViewById(R.id.personal_setting_nickname);
		assertEquals("amelia", nickname.getText().toString());

		// Appending turns the nickname into amelia2. The save icon is checked as shown and given a
		// width first, because performClick would still fire on a hidden view.
		nickname.append("2");
		android.view.View save = editor.getTopNavigation().findViewById(R.id.title_bar_right_icon);
		assertTrue(save.isShown() && save.getWidth() > 0);
		save.performClick();
		waitForToast();
		assertEquals(app.getString(R.string.information_data_changeed), toastText());
		assertEquals("amelia2", user.get("user_nick"));
		assertEquals("amelia2", Session.getInstance().getUserNick());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void theChosenSexGoesToTheServer() throws Exception {
		final Map<String, Object> user = TestServer.login(server, "amy");
		// The session starts at man, so choosing woman is a change to send.
		Session.getInstance().setUserSex("man");
		MySexActivity sex = Robolectric.buildActivity(MySexActivity.class).setup().get();
		sex.findViewById(R.id.rbSexWoman).performClick();
		// The screen finishes on the choice itself, before the server answers, so the wait watches
		// the server row's sex field instead of the screen.
		assertTrue(sex.isFinishing());
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.get("sex") != null;
			}
		});
		assertEquals("woman", user.get("sex"));
		assertEquals("woman", Session.getInstance().getUserSex());
	}

	@Test
	public void businessShowsTheServersTexts() throws Exception {
		final BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		// A filled title view marks the business texts as loaded from the server.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) business.findViewById(R.id.tv_title)).getText().length() > 0;
			}
		});
		assertEquals("Work with Imge", ((TextView) business.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Weibo: @Imge", ((TextView) business.findViewById(R.id.tv_weibo)).getText().toString());
	}

	@Test
	public void aboutReportsThatFollowingAndSharingCannotBeDone() throws Exception {
		AboutWgcActivity about = Robolectric.buildActivity(AboutWgcActivity.class).setup().get();
		// Lets the about screen's start-up work finish before the clicks.
		TestServer.settle();
		// The Weibo stand-in fails the follow action (6), which the screen reads as "already following".
		about.findViewById(R.id.lay_follow_wgc).performClick();
		waitForToast();
		assertEquals(app.getString(R.string.more_wgc_weibo_already), toastText());
		// With no WeChat client installed, the share is refused with a toast at once, without any
		// settling.
		about.findViewById(R.id.lay_share_wechat).performClick();
		assertEquals(app.getString(R.string.wechat_client_inavailable), toastText());
		// Once a package under that name is installed, the screen counts the client as present, so
		// the share goes on and ends in the share_error toast.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		about.findViewById(R.id.lay_share_wechat).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getString(R.string.share_error).equals(toastText());
			}
		});
		assertEquals(app.getString(R.string.share_error), toastText());
		about.findViewById(R.id.lay_business).performClick();
		assertEquals(BusinessActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
