package com.lorsatro.mall.imge.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.LoginData;

/**
 * The login that Utils clears and the password hash it makes.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void clearLogonForgetsTheLoginAndTheOpenAccount() {
		LoginData login = new LoginData();
		login.setUser_id("42");
		login.setUser_nick("nick");
		login.setAccess_token("token-1");
		Session.getInstance().saveUserInfo(login, "secret");
		context.getSharedPreferences("open_logon", Context.MODE_PRIVATE).edit()
				.putString("openId", "open-7").putString("openToken", "t").commit();
		assertEquals("token-1", Session.getInstance().getAccesToken());

		Utils.clearLogon(context);

		// "" is what the screens read as logged out; the nickname is kept for the next login.
		assertEquals("", Session.getInstance().getAccesToken());
		assertNull(Session.getInstance().getUserId());
		assertEquals("", Session.getInstance().getPassWord());
		assertNull(Session.getInstance().getOpenID());
		assertNull(Session.getInstance().getOpenToken());
		assertEquals("nick", Session.getInstance().getUserNick());
	}

	@Test
	public void md5IsThirtyTwoLowercaseHexDigits() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
		// A digest with leading zero bytes keeps them.
		assertEquals("0000000018e6137ac2caab16074784a6", Utils.md5("jk8ssl"));
		assertTrue(Utils.md5("").matches("[0-9a-f]{32}"));
	}
}
