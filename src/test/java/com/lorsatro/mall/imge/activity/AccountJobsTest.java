/*
 * Runs the account screens against the stub server and, after each action, checks three things:
 * the toast or dialog shown, the Session singleton, and the server's store. The store includes its
 * outbox table, where mail and SMS are written. Each test starts from a cleared Session and a new
 * server. Most tests seed a user through TestServer.login with password "secret", then type into
 * fields, click, and run the main looper until a condition holds. Helpers build the screens, ask
 * for codes over HTTP and read the newest outbox row.
 */
package com.lorsatro.mall.imge.activity;

import static com.lorsatro.stubserver.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.lorsatro.diy.OrderDetailActivity;
import com.lorsatro.mall.imge.IntentKeys;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.CountdownDialog;
import com.lorsatro.mall.imge.widget.SingleBtnDialog;
import com.lorsatro.stubserver.Store;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * Account: log in behind the login gate, open login, register, forgotten and reset passwords,
 * phone, e-mail and WeChat verification, and log out, with the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * This server is created for each test; its store is read and edited directly to seed rows and
	 * to check them.
	 */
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
	 * Sets the text with no focus or key events; the screens read their fields when clicked, so
	 * typing must happen before performClick.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Used where a screen shows success by finishing itself; the looper keeps running until finish
	 * has been called.
	 */
	private static void settleUntilFinished(final Activity activity) throws Exception {
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * Only the newest toast is compared, so the wait ends when that toast has the text, not when
	 * some earlier toast had it.
	 */
	private static void settleUntilToast(final String text) throws Exception {
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && text.equals(toast());
			}
		});
	}

	/** The newest outbox entry the stand-in server wrote instead of sending it. */
	private Map<String, Object> lastOutbox() {
		// Rows are appended in the order they are written, so the last row is the newest; if the
		// outbox is empty, get(-1) throws.
		List<Map<String, Object>> outbox = server.store().table("outbox");
		return outbox.get(outbox.size() - 1);
	}

	private Map<String, Object> storedUser(String nick) {
		// Returns null when no users row has this nick, as the register test relies on.
		return server.store().find("users", "user_nick", nick);
	}

	/** What the app leaves when a user logs in: the stored user and the session (password "secret"). */
	private Map<String, Object> loggedIn(String nick) {
		return TestServer.login(server, nick);
	}

	private LogonActivity logonAs(String nameOrEmail, String password) {
		// Only the fields and the click happen here; callers settle afterwards, because the login
		// request completes later.
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		type(logon, R.id.et_email, nameOrEmail);
		type(logon, R.id.et_password, password);
		logon.findViewById(R.id.btn_logon).performClick();
		return logon;
	}

	@Test
	public void loginGateLogsInAndGoesOnToTheScreenThatAsked() throws Exception {
		// The user is created through a real login and then Session is cleared, so the server
		// knows amy with password "secret" while the app has nobody logged in.
		TestServer.login(server, "amy");
		Session.getInstance().clearUserInfo();
		DiyMainActivity home = Robolectric.buildActivity(DiyMainActivity.class).setup().get();
		home.findViewById(R.id.lay_diy_paid).performClick();
		// With no login, tapping the paid-orders entry opens LogonActivity for a result instead of
		// the target screen.
		ShadowActivity.IntentForResult gate = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LogonActivity.class.getName(), gate.intent.getComponent().getClassName());

		LogonActivity logon = logonAs("amy", "secret");
		settleUntilFinished(logon);
		// A successful login returns RESULT_OK with the nick, and Session then holds the stored
		// user's id and a token that the server maps back to a user.
		assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
		assertEquals("amy", shadowOf(logon).getResultIntent().getStringExtra("userNick"));
		assertEquals(Store.text(storedUser("amy").get("user_id")), Session.getInstance().getUserId());
		assertNotNull(server.store().userByToken(Session.getInstance().getAccesToken()));

		// Passing the login result back to the home screen makes it go on to OrderDetailActivity,
		// the screen the tap asked for.
		shadowOf(home).receiveResult(gate.intent, Activity.RESULT_OK, shadowOf(logon).getResultIntent());
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginChecksItsFieldsTakesAnEmailAndRefusesAWrongPassword() throws Exception {
		TestServer.login(server, "bob");
		Session.getInstance().clearUserInfo();
		// An empty name or an empty password is refused before any request, so the toast is
		// already there without settling.
		logonAs("", "secret");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.isEmailEmpty), toast());
		logonAs("bob", "");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.isPasswordEmpty), toast());

		LogonActivity wrong = logonAs("bob", "guess");
		// The server's refusal arrives as a toast; the login screen stays open and Session keeps
		// no user id.
		settleUntilToast("用户名或密码错误");
		assertFalse(wrong.isFinishing());
		assertNull(Session.getInstance().getUserId());

		// A login given up starts nothing behind the gate.
		DiyMainActivity home = Robolectric.buildActivity(DiyMainActivity.class).setup().get();
		home.findViewById(R.id.lay_diy_cart).performClick();
		// The gate intent sits both in the for-result queue and in the plain started queue, so
		// reading the plain one here drains it; the null after the cancelled result then shows
		// that nothing new was started.
		Intent gate = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(gate, shadowOf(home).getNextStartedActivity());
		shadowOf(home).receiveResult(gate, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());

		// The e-mail field also accepts an address, and this one matches the address seeded for
		// bob, so the login resolves to his nick.
		LogonActivity byMail = logonAs("bob@mail.example", "secret");
		settleUntilFinished(byMail);
		assertEquals("bob", Session.getInstance().getUserNick());
	}

	@Test
	public void openLoginFailsWithTheServiceAndLogsInWhenAPlatformAnswers() throws Exception {
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		// The QQ button cannot reach a sign-in service here, so it ends with the logon_error toast
		// and the screen stays open.
		logon.findViewById(R.id.btn_logon_qq).performClick();
		TestServer.settle();
		assertEquals(logon.getString(R.string.logon_error), toast());
		assertFalse(logon.isFinishing());

		// The platform's answer, as the sign-in service would give it.
		Platform qzone = ShareSDK.getPlatform(logon, QZone.NAME);
		// Filling the platform database and calling onComplete directly replays what a successful
		// sign-in delivers: user id, token, nickname and icon.
		qzone.getDb().putUserId("qq-42");
		qzone.getDb().putToken("open-token");
		qzone.getDb().put("nickname", "lily");
		qzone.getDb().put("icon", "http://icons.example/lily/50");
		logon.onComplete(qzone, 1, null);
		settleUntilFinished(logon);

		assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
		assertEquals("lily", Session.getInstance().getUserNick());
		assertEquals(QZone.NAME, Session.getInstance().getOpenType());
		// The server keeps a binding keyed by the platform user id with the type in lower case,
		// and stores the icon URL ending /50 as one ending /100.
		Map<String, Object> binding = server.store().find("bindings", "keyid", "qq-42");
		assertEquals("qzone", binding.get("type"));
		assertEquals("http://icons.example/lily/100", storedUser("lily").get("user_icon_url"));

		// From the register screen: a first Weibo login hands the user back and posts the share text.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Platform weibo = ShareSDK.getPlatform(register, SinaWeibo.NAME);
		weibo.getDb().putUserId("wb-7");
		weibo.getDb().putToken("open-token");
		weibo.getDb().put("nickname", "rose");
		// A first login from RegisterActivity returns the user as its result and sets the share
		// text in Session; the share attempt afterwards fails with share_error.
		register.onComplete(weibo, 1, null);
		settleUntilFinished(register);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("rose", shadowOf(register).getResultIntent().getStringExtra("userNick"));
		assertEquals("I design my own phone case with Imge.", Session.getInstance().getUserShareContent());
		// The Weibo stand-in answers the share as a service it can't reach.
		settleUntilToast(register.getString(R.string.share_error));
		assertEquals(register.getString(R.string.share_error), toast());
	}

	@Test
	public void registerStoresTheUserThenLogsInAndClosesTheLogin() throws Exception {
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		// The typed name is passed on, and RegisterActivity fills its nick field from it.
		type(logon, R.id.et_email, "carol");
		logon.findViewById(R.id.btn_register).performClick();
		ShadowActivity.IntentForResult toRegister = shadowOf(logon).getNextStartedActivityForResult();

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
		assertEquals("carol", ((EditText) register.findViewById(R.id.et_nick)).getText().toString());
		type(register, R.id.et_email, "carol@mail.example");
		type(register, R.id.et_password, "secret1");
		register.findViewById(R.id.btn_register).performClick();
		settleUntilFinished(register);

		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// The server stores the MD5 of the password, the same value Utils.md5 gives, so the check
		// compares hashes rather than plain text.
		assertEquals(Utils.md5("secret1"), storedUser("carol").get("password"));
		assertEquals("carol@mail.example", Session.getInstance().getUserEmail());
		assertNotNull(Session.getInstance().getAccesToken());

		// When registration returns RESULT_OK, the login screen also finishes with RESULT_OK, so a
		// gate above it sees a logged-in user.
		shadowOf(logon).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertTrue(logon.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
	}

	@Test
	public void registerRefusesABadEmailAShortPasswordAndATakenNickname() throws Exception {
		// Logging in dave first makes the nick "dave" taken; the address tried below is not his
		// stored one.
		TestServer.login(server, "dave");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_nick, "dave");
		type(register, R.id.et_email, "dave-at-mail");
		type(register, R.id.et_password, "secret1");
		register.findViewById(R.id.btn_register).performClick();
		// Local checks run in order: first the address format, then the password length; "12345"
		// (five characters) is refused and "123456" (six) passes.
		assertEquals(register.getString(R.string.logon_forget_passworde_email_error), toast());

		type(register, R.id.et_email, "dave2@mail.example");
		type(register, R.id.et_password, "12345");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(register.getString(R.string.logon_password_less), toast());

		type(register, R.id.et_password, "123456");
		register.findViewById(R.id.btn_register).performClick();
		// Only the nick clash is left, and the server reports it; no user with the new address is
		// stored.
		settleUntilToast("昵称已被使用");
		assertFalse(register.isFinishing());
		assertNull(server.store().find("users", "user_email", "dave2@mail.example"));
	}

	@Test
	public void forgottenPasswordMailsAResetLinkToAKnownAddressOnly() throws Exception {
		TestServer.login(server, "erin");
		// erin exists on the server, but nobody is logged in in the app.
		Session.getInstance().clearUserInfo();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.et_email, "nobody@mail.example");
		forget.findViewById(R.id.btn_commit).performClick();
		settleUntilToast("该邮箱尚未注册");

		type(forget, R.id.et_email, "erin@mail.example");
		forget.findViewById(R.id.btn_commit).performClick();
		// Success shows a SingleBtnDialog; by then the outbox holds a mail to erin that contains
		// the reset token stored on her row.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof SingleBtnDialog;
			}
		});
		assertEquals("erin@mail.example", lastOutbox().get("to"));
		assertTrue(String.valueOf(lastOutbox().get("text")).contains(String.valueOf(storedUser("erin").get("reset_token"))));
		// Confirming the dialog closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
		assertTrue(forget.isFinishing());
	}

	/** Asks the stand-in server for a code as the phone screens do, and reads it from the outbox. */
	private String codeFor(String phone) throws Exception {
		// Opening the stream sends the GET and the body is never read; the code comes from the
		// outbox text instead, which the phone test also types in as the code.
		InputStream in = new URL("http://localhost:" + StubServer.DEFAULT_PORT
				+ "/index.php?g=api2&m=user&a=verificationcode&user_mobile=" + phone).openStream();
		in.close();
		return String.valueOf(lastOutbox().get("text"));
	}

	private SettingPasswordActivity resetWith(String phone, String code, String password) {
		// The phone number and code travel as extras, so only the new password is typed on this
		// screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPasswordActivity.class);
		intent.putExtra(IntentKeys.PHONE_NUMBER, phone);
		intent.putExtra(IntentKeys.VERIFY_CODE, code);
		SettingPasswordActivity reset = Robolectric.buildActivity(SettingPasswordActivity.class, intent).setup().get();
		type(reset, R.id.startpsw, password);
		reset.findViewById(R.id.finish).performClick();
		return reset;
	}

	@Test
	public void newPasswordFromPhoneAndCodeWorksForTheNextLogin() throws Exception {
		Map<String, Object> user = loggedIn("fay");
		// The phone is written onto the stored user and marked verified, so the server can match
		// the number to fay.
		user.put("user_phone", "13800138001");
		user.put("user_phone_v", 1);
		resetWith("13800138001", codeFor("13800138001"), "newpass");
		// A CountdownDialog marks success; after it, the stored hash is the one for "newpass".
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof CountdownDialog;
			}
		});
		assertEquals(Utils.md5("newpass"), storedUser("fay").get("password"));
	}

	@Test
	public void aWrongOrExpiredCodeSetsNoPassword() throws Exception {
		Map<String, Object> user = loggedIn("gus");
		user.put("user_phone", "13800138002");
		user.put("user_phone_v", 1);
		// A code is issued first and then a different one is sent, which the server refuses as
		// wrong.
		codeFor("13800138002");
		resetWith("13800138002", "000000", "newpass");
		settleUntilToast("验证码错误");

		String code = codeFor("13800138002");
		List<Map<String, Object>> codes = server.store().table("codes");
		// Setting expires to one millisecond in the past turns the otherwise correct code into an
		// expired one; after both refusals the hash is still that of "secret".
		codes.get(codes.size() - 1).put("expires", System.currentTimeMillis() - 1);
		resetWith("13800138002", code, "newpass");
		settleUntilToast("验证码已过期");
		assertEquals(Utils.md5("secret"), storedUser("gus").get("password"));
	}

	@Test
	public void phoneIsBoundWithTheServersCodeAfterTheCountdown() throws Exception {
		loggedIn("hal");
		VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
		type(verify, R.id.et_phone, "13800138003");
		// The SMS service is the stand-in, so its send button reports an error.
		verify.findViewById(R.id.tv_send_code).performClick();
		TestServer.settle();
		assertEquals("验证码错误", toast());

		// The resend button goes through the stub server: a codes row and an outbox SMS to the
		// number appear, and the countdown text becomes visible.
		verify.findViewById(R.id.tv_resend).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.store().table("codes").isEmpty();
			}
		});
		assertEquals(View.VISIBLE, verify.findViewById(R.id.tv_resend_time).getVisibility());
		assertEquals("13800138003", lastOutbox().get("to"));
		// Moving the clock forward 61 seconds and idling lets the countdown finish, which hides
		// the timer text again.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
		TestServer.settle();
		assertEquals(View.GONE, verify.findViewById(R.id.tv_resend_time).getVisibility());

		type(verify, R.id.et_phone_code, String.valueOf(lastOutbox().get("text")));
		// The outbox text is the code, so verifying with it binds the number: Session reports
		// user_phone_v 1 and the stored user has the phone.
		verify.findViewById(R.id.btn_verify).performClick();
		settleUntilFinished(verify);
		assertEquals(verify.getString(R.string.verify_success), toast());
		assertEquals(1, Session.getInstance().getUserPhoneV());
		assertEquals("13800138003", storedUser("hal").get("user_phone"));
	}

	@Test
	public void phoneVerificationRefusesBadNumbersAndWrongCodesForBothRegions() throws Exception {
		loggedIn("ivy");
		VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
		// A four-digit number is refused locally with verify_phone_right; the eight-digit one
		// passes the local check and reaches the server, which refuses the code.
		type(verify, R.id.et_phone, "1234");
		type(verify, R.id.et_phone_code, "123456");
		verify.findViewById(R.id.btn_verify).performClick();
		assertEquals(verify.getString(R.string.verify_phone_right), toast());

		type(verify, R.id.et_phone, "91234567");
		verify.findViewById(R.id.btn_verify).performClick();
		settleUntilToast(verify.getString(R.string.verify_error));
		assertFalse(verify.isFinishing());
		// Session's verified flag stays 0 after the refusal.
		assertEquals(0, Session.getInstance().getUserPhoneV());
	}

	@Test
	public void emailVerificationMailsTheLinkAndKeepsTheAddress() throws Exception {
		loggedIn("jo");
		VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
		// An empty address is refused before any request is made.
		type(verify, R.id.et_email, "");
		verify.findViewById(R.id.tv_send_email).performClick();
		assertEquals(verify.getString(R.string.mail_empty_warning), toast());

		type(verify, R.id.et_email, "jo.new@mail.example");
		verify.findViewById(R.id.tv_send_email).performClick();
		// After sending, the screen finishes, and the new address appears in Session, in the
		// outbox and on the stored user.
		settleUntilFinished(verify);
		assertEquals(verify.getString(R.string.myToastSendSuccess), toast());
		assertEquals("jo.new@mail.example", Session.getInstance().getUserEmail());
		assertEquals("jo.new@mail.example", lastOutbox().get("to"));
		assertEquals("jo.new@mail.example", storedUser("jo").get("user_email"));
	}

	@Test
	public void wechatVerificationLogsInAgainForTheCodeAndCopiesIt() throws Exception {
		Map<String, Object> user = loggedIn("kim");
		// A session without the code: the screen logs in again with the stored password.
		LoginData noCode = new Gson().fromJson("{\"user_id\":\"" + Store.text(user.get("user_id"))
				+ "\",\"user_nick\":\"kim\"}", LoginData.class);
		Session.getInstance().saveUserInfo(noCode, "secret");
		VerifyWXActivity verify = Robolectric.buildActivity(VerifyWXActivity.class).setup().get();
		final EditText code = (EditText) verify.findViewById(R.id.et_verify_code);
		// The code field fills after that second login, and its value must equal the authcode on
		// the stored user.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code.getText().length() > 0;
			}
		});
		assertEquals(user.get("authcode"), code.getText().toString());

		// Copy puts the code on the clipboard as its first item; the get button then shows
		// wechat_client_inavailable.
		verify.findViewById(R.id.tv_code_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) verify.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(user.get("authcode"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		verify.findViewById(R.id.btn_wx_get).performClick();
		assertEquals(verify.getString(R.string.wechat_client_inavailable), toast());
	}

	@Test
	public void logoutAfterTheConfirmDialogClearsTheStoredLogin() throws Exception {
		loggedIn("lee");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// Exit opens a confirm dialog, and its right button logs out: the screen finishes with
		// RESULT_OK and Session is left with no user id or token.
		account.findViewById(R.id.lay_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		assertTrue(account.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
		assertNull(Session.getInstance().getUserId());
		assertTrue(TextUtils.isEmpty(Session.getInstance().getAccesToken()));
	}
}
