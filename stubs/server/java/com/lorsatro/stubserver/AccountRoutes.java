/*
 * Part of the stand-in server (see StubServer): accounts. Users are kept with the MD5 password
 * the app sends; a login issues an access token; codes and mails go to the outbox table
 * instead of being sent.
 */
package com.lorsatro.stubserver;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class AccountRoutes {

	/** How long an access token stays valid: a day, as the app logs in again by itself. */
	static final long TOKEN_LIFE_MS = 24L * 3600 * 1000;
	/** How long an SMS code can be used. */
	static final long CODE_LIFE_MS = 10L * 60 * 1000;

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final StubServer server) {
		// m=user&a=reg: a new user; nickname and e-mail must be free.
		server.route("user", "reg", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String nick = call.given("user_nick");
				String email = call.given("user_email");
				String password = call.given("password");
				if (nick == null || email == null || password == null) {
					throw new StubServer.Failure("请填写昵称、邮箱和密码");
				}
				Store store = call.store();
				if (store.find("users", "user_nick", nick) != null) {
					throw new StubServer.Failure("昵称已被使用");
				}
				if (store.find("users", "user_email", email) != null) {
					throw new StubServer.Failure("邮箱已被注册");
				}
				Map<String, Object> user = newUser(store, nick, email, password);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("user_id", Store.text(user.get("user_id")));
				data.put("user_nick", nick);
				data.put("user_email", email);
				return data;
			}
		});
		// m=user&a=login: nickname or e-mail with the password's MD5; the profile and a new token.
		server.route("user", "login", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String nick = call.given("user_nick");
				String email = call.given("user_email");
				Store store = call.store();
				Map<String, Object> user = nick != null ? store.find("users", "user_nick", nick)
						: email != null ? store.find("users", "user_email", email) : null;
				if (user == null || !String.valueOf(user.get("password")).equals(call.given("password"))) {
					throw new StubServer.Failure("用户名或密码错误");
				}
				return profile(store, user, issueToken(store, user));
			}
		});
		// m=user&a=oauthLogin: the user bound to (type, keyid), made on the first login. A first
		// binding also brings share_content, the default share text the app posts to the platform.
		server.route("user", "oauthLogin", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				String type = call.given("type");
				String keyid = call.given("keyid");
				if (type == null || keyid == null) {
					throw new StubServer.Failure("授权信息不完整");
				}
				Store store = call.store();
				Map<String, Object> binding = null;
				synchronized (store) {
					for (Map<String, Object> row : store.table("bindings")) {
						if (type.equals(row.get("type")) && keyid.equals(row.get("keyid"))) {
							binding = row;
						}
					}
				}
				Map<String, Object> user;
				boolean first = binding == null;
				if (first) {
					String nick = call.given("keyname") != null ? call.given("keyname") : type + "_" + keyid;
					String base = nick;
					for (int n = 2; store.find("users", "user_nick", nick) != null; n++) {
						nick = base + n;
					}
					user = newUser(store, nick, null, null);
					user.put("sex", call.given("gender"));
					binding = new LinkedHashMap<String, Object>();
					binding.put("user_id", Store.text(user.get("user_id")));
					binding.put("type", type);
					binding.put("keyid", keyid);
					store.table("bindings").add(binding);
				} else {
					user = store.find("users", "user_id", Store.text(binding.get("user_id")));
				}
				binding.put("keyname", call.given("keyname"));
				binding.put("token", call.given("token"));
				binding.put("expires", call.given("expires"));
				binding.put("user_icon_url", call.given("user_icon_url"));
				if (user.get("user_icon_url") == null) {
					user.put("user_icon_url", call.given("user_icon_url"));
				}
				store.save();
				Map<String, Object> data = profile(store, user, issueToken(store, user));
				if (first) {
					data.put("share_content", ((Map<String, Object>) store.seed("app").get("defaultdes")).get("share"));
				}
				return data;
			}
		});
		// m=user&a=forgotpassword: a reset link mailed (to the outbox) to a known address.
		server.route("user", "forgotpassword", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String email = call.given("user_email");
				Map<String, Object> user = email == null ? null : call.store().find("users", "user_email", email);
				if (user == null) {
					throw new StubServer.Failure("该邮箱尚未注册");
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				user.put("reset_token", token);
				outbox(call.store(), "mail", email, "Reset your password: " + server.staticUrl("reset?token=" + token));
				return new LinkedHashMap<String, Object>();
			}
		});
		// m=user&a=verification: the user's e-mail, unverified until the mailed link is followed.
		server.route("user", "verification", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				String email = call.given("user_email");
				Map<String, Object> owner = email == null ? null : call.store().find("users", "user_email", email);
				if (email == null || owner != null && owner != user) {
					throw new StubServer.Failure("邮箱已被注册");
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				user.put("user_email", email);
				user.put("user_email_v", 0);
				user.put("email_token", token);
				outbox(call.store(), "mail", email, "Verify your e-mail: " + server.staticUrl("verify_email?token=" + token));
				return null;
			}
		});
		// m=user&a=verificationcode: a six-digit code for the phone, sent to the outbox.
		server.route("user", "verificationcode", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String phone = call.given("user_mobile");
				if (phone == null) {
					throw new StubServer.Failure("请输入手机号");
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("phone", phone);
				row.put("code", code);
				row.put("expires", System.currentTimeMillis() + CODE_LIFE_MS);
				call.store().table("codes").add(row);
				outbox(call.store(), "sms", phone, code);
				return null;
			}
		});
		// imge&verificationcode: checks the code, then binds the phone to the user.
		server.route("imge", "verificationcode", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				String phone = call.given("user_phone");
				checkCode(call.store(), phone, call.given("auth_code"));
				user.put("user_phone", phone);
				user.put("user_phone_v", 1);
				call.store().save();
				return null;
			}
		});
		// user&resetpassword: a new password (MD5) for the user whose verified phone got the code.
		server.route("user", "resetpassword", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String phone = call.given("user_phone");
				checkCode(call.store(), phone, call.given("auth_code"));
				Map<String, Object> user = call.store().find("users", "user_phone", phone);
				if (user == null || !"1".equals(Store.text(user.get("user_phone_v")))) {
					throw new StubServer.Failure("该手机号未绑定账号");
				}
				if (call.given("password") == null) {
					throw new StubServer.Failure("请输入新密码");
				}
				user.put("password", call.given("password"));
				call.store().save();
				return null;
			}
		});
	}

	/** The code last sent to the phone must match and be unexpired; it is used up. */
	static void checkCode(Store store, String phone, String code) throws StubServer.Failure {
		synchronized (store) {
			Map<String, Object> last = null;
			for (Map<String, Object> row : store.table("codes")) {
				if (String.valueOf(phone).equals(row.get("phone"))) {
					last = row;
				}
			}
			if (last == null || code == null || !code.equals(last.get("code"))) {
				throw new StubServer.Failure("验证码错误");
			}
			store.table("codes").remove(last);
			store.save();
			if (((Number) last.get("expires")).longValue() < System.currentTimeMillis()) {
				throw new StubServer.Failure("验证码已过期");
			}
		}
	}

	/** A mail or SMS that the stand-in writes down instead of sending. */
	static void outbox(Store store, String kind, String to, String text) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("kind", kind);
		row.put("to", to);
		row.put("text", text);
		row.put("time", System.currentTimeMillis());
		store.table("outbox").add(row);
		store.save();
	}

	/** Stores a user with the fields the app's LoginData reads. */
	static Map<String, Object> newUser(Store store, String nick, String email, String password) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("user_nick", nick);
		user.put("user_email", email);
		user.put("password", password);
		user.put("user_email_v", 0);
		user.put("user_phone_v", 0);
		user.put("total_score", 0);
		user.put("checkin", 0);
		user.put("checkin_days", 0);
		user.put("coupon_multi", 1);
		// The code the user sends to the official WeChat account to bind it.
		user.put("authcode", String.valueOf(100000 + RANDOM.nextInt(900000)));
		return store.insert("users", "user_id", user);
	}

	static String issueToken(Store store, Map<String, Object> user) {
		Map<String, Object> token = new LinkedHashMap<String, Object>();
		token.put("token", UUID.randomUUID().toString().replace("-", ""));
		token.put("user_id", Store.text(user.get("user_id")));
		token.put("expires", System.currentTimeMillis() + TOKEN_LIFE_MS);
		store.table("tokens").add(token);
		store.save();
		return (String) token.get("token");
	}

	/**
	 * The user as the app's LoginData reads it: the stored fields without the password, the
	 * token, and the counts of unpaid and paid orders and unused coupons.
	 */
	static Map<String, Object> profile(Store store, Map<String, Object> user, String token) {
		Map<String, Object> data = new LinkedHashMap<String, Object>(user);
		data.remove("password");
		data.put("user_id", Store.text(user.get("user_id")));
		data.put("access_token", token);
		String id = Store.text(user.get("user_id"));
		int notPaid = 0;
		int paid = 0;
		synchronized (store) {
			for (Map<String, Object> order : store.table("orders")) {
				if (id.equals(Store.text(order.get("user_id")))) {
					Object state = order.get("state");
					if ("CREATED".equals(state)) {
						notPaid++;
					} else if (!"CANCELLED".equals(state)) {
						paid++;
					}
				}
			}
			int coupons = 0;
			for (Map<String, Object> coupon : store.table("coupons")) {
				if (id.equals(Store.text(coupon.get("user_id"))) && coupon.get("used_by_order") == null) {
					coupons++;
				}
			}
			data.put("coupons", coupons);
		}
		data.put("not_paid", String.valueOf(notPaid));
		data.put("paid", String.valueOf(paid));
		return data;
	}
}
