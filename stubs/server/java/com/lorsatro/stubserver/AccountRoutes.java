/*
 * Part of the stand-in server (see StubServer): accounts. Users are kept with the MD5 password
 * the app sends; a login issues an access token; codes and mails go to the outbox table
 * instead of being sent.
 */
package com.lorsatro.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class AccountRoutes {

	/** How long an access token stays valid: a day, as the app logs in again by itself. */
	static final long TOKEN_LIFE_MS = 24L * 3600 * 1000;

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
