/*
 * Part of the stand-in server (see StubServer): coupons and invitation codes. Coupon tickets are
 * kept per user in "coupons" (used_by_order null while unused), 15-character coupon codes in
 * "coupon_codes" (seeded from seed/coupons.json), invitation codes on the user record (icode,
 * once the phone is verified) and their redemptions in "invites".
 */
package com.lorsatro.stubserver;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CouponRoutes {

	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final StubServer server) throws IOException {
		seedCodes(server.store());
		// m=user&a=coupons: the user's unused tickets; effective 0 once past effectivetime.
		server.route("user", "coupons", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				synchronized (call.store()) {
					for (Map<String, Object> coupon : call.store().table("coupons")) {
						if (id.equals(Store.text(coupon.get("user_id"))) && coupon.get("used_by_order") == null) {
							Map<String, Object> item = new LinkedHashMap<String, Object>();
							item.put("coupons", Store.text(coupon.get("coupons")));
							item.put("price", coupon.get("price"));
							item.put("effective", valid(String.valueOf(coupon.get("effectivetime"))) ? 1 : 0);
							item.put("effectivetime", coupon.get("effectivetime"));
							list.add(item);
						}
					}
				}
				return list;
			}
		});
		// m=diy&a=couponsrule: the rule text.
		server.route("diy", "couponsrule", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> rule = new LinkedHashMap<String, Object>();
				rule.put("content", call.store().seed("coupons").get("rule"));
				return rule;
			}
		});
		// m=coupon&a=verification: a 15-character code that exists, is unused and not expired.
		server.route("coupon", "verification", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				call.requireUser();
				String code = call.given("coupon_code");
				if (code == null || code.length() != 15) {
					throw new StubServer.Failure("A coupon code has 15 characters");
				}
				Map<String, Object> row = call.store().find("coupon_codes", "code", code);
				if (row == null) {
					throw new StubServer.Failure("No such coupon code");
				}
				if (row.get("used_by") != null) {
					throw new StubServer.Failure("This coupon code has already been used");
				}
				if (!valid(String.valueOf(row.get("expiry")))) {
					throw new StubServer.Failure("This coupon code has expired");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("coupon_code", code);
				data.put("coupon_money", row.get("money"));
				return data;
			}
		});
		// m=imge&a=getUserInvite: the user's invitation code, made on first ask; null while the
		// phone is not verified.
		server.route("imge", "getUserInvite", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				Store store = call.store();
				synchronized (store) {
					if (!"1".equals(Store.text(user.get("user_phone_v")))) {
						return null;
					}
					if (user.get("icode") == null) {
						String icode;
						do {
							icode = random(7);
						} while (store.find("users", "icode", icode) != null);
						user.put("icode", icode);
						store.save();
					}
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("icode", user.get("icode"));
				return data;
			}
		});
		// m=imge&a=getVouchersInfo: redeems another user's invitation code, once per user: a new
		// coupon code for the caller and a ticket for the code's owner; null if already redeemed.
		server.route("imge", "getVouchersInfo", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				String id = Store.text(user.get("user_id"));
				Store store = call.store();
				Map<String, Object> invite = (Map<String, Object>) store.seed("coupons").get("invite");
				synchronized (store) {
					Map<String, Object> owner = store.find("users", "icode", String.valueOf(call.given("icode")));
					if (owner == null) {
						throw new StubServer.Failure("No such invitation code");
					}
					if (id.equals(Store.text(owner.get("user_id")))) {
						throw new StubServer.Failure("You can't use your own invitation code");
					}
					if (store.find("invites", "user_id", id) != null) {
						return null;
					}
					Map<String, Object> redeemed = new LinkedHashMap<String, Object>();
					redeemed.put("user_id", id);
					redeemed.put("icode", owner.get("icode"));
					redeemed.put("inviter_id", Store.text(owner.get("user_id")));
					store.table("invites").add(redeemed);
					String code;
					do {
						code = random(15);
					} while (store.find("coupon_codes", "code", code) != null);
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("code", code);
					row.put("money", invite.get("code_money"));
					row.put("expiry", day((Number) invite.get("code_days")));
					row.put("used_by", null);
					store.table("coupon_codes").add(row);
					Map<String, Object> ticket = new LinkedHashMap<String, Object>();
					ticket.put("user_id", Store.text(owner.get("user_id")));
					ticket.put("price", invite.get("inviter_price"));
					ticket.put("effectivetime", day((Number) invite.get("inviter_days")));
					ticket.put("used_by_order", null);
					store.insert("coupons", "coupons", ticket);
					Map<String, Object> data = new LinkedHashMap<String, Object>();
					data.put("coupon_code", code);
					data.put("coupon_money", row.get("money"));
					return data;
				}
			}
		});
	}

	/** Puts the seed's coupon codes that the table lacks into "coupon_codes". */
	@SuppressWarnings("unchecked")
	private static void seedCodes(Store store) throws IOException {
		synchronized (store) {
			for (Map<String, Object> seed : (List<Map<String, Object>>) store.seed("coupons").get("codes")) {
				if (store.find("coupon_codes", "code", String.valueOf(seed.get("code"))) == null) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(seed);
					row.put("used_by", null);
					store.table("coupon_codes").add(row);
				}
			}
			store.save();
		}
	}

	/** Whether a yyyy-MM-dd date is today or later. */
	static boolean valid(String date) {
		return date.compareTo(day(0)) >= 0;
	}

	/** The date the given number of days from today, as yyyy-MM-dd. */
	static String day(Number days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days.intValue());
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	private static String random(int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		return text.toString();
	}
}
