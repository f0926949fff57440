/*
 * Part of the stand-in server (see StubServer): the user's bindings of share accounts (Sina
 * Weibo, Tencent Weibo, QZone), kept in the "bindings" table: list, bind and unbind.
 */
package com.lorsatro.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SocialRoutes {

	/** The share platforms the bind screen shows, by the type names the app sends. */
	static final List<String> SHARE_TYPES = Arrays.asList("weibo", "tweibo", "qzone");

	static void register(final StubServer server) {
		// m=user&a=oauthList: one entry per share platform, bind 1 with the stored account or 0.
		server.route("user", "oauthList", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				Store store = call.store();
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (String type : SHARE_TYPES) {
						Map<String, Object> entry = new LinkedHashMap<String, Object>();
						entry.put("type", type);
						Map<String, Object> row = binding(store, id, type);
						entry.put("bind", row == null ? 0 : 1);
						if (row != null) {
							entry.put("keyid", row.get("keyid"));
							entry.put("keyname", row.get("keyname"));
							entry.put("token", row.get("token"));
						}
						list.add(entry);
					}
				}
				return list;
			}
		});
		// m=user&a=callbind: binds the platform account to the user, replacing the user's earlier
		// account of that type; an account bound to another user is refused.
		server.route("user", "callbind", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				String type = call.given("type");
				String keyid = call.given("keyid");
				if (!SHARE_TYPES.contains(type) || keyid == null) {
					throw new StubServer.Failure("绑定失败");
				}
				Store store = call.store();
				synchronized (store) {
					for (Map<String, Object> row : store.table("bindings")) {
						if (type.equals(row.get("type")) && keyid.equals(Store.text(row.get("keyid"))) && !id.equals(Store.text(row.get("user_id")))) {
							throw new StubServer.Failure("该账号已绑定其他用户");
						}
					}
					remove(store, id, type);
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("user_id", id);
					row.put("type", type);
					row.put("keyid", keyid);
					row.put("keyname", call.param("keyname"));
					row.put("token", call.param("token"));
					row.put("expires", call.param("expires"));
					row.put("user_icon_url", call.param("user_icon_url"));
					store.table("bindings").add(row);
					store.save();
				}
				return null;
			}
		});
		// m=user&a=unbind: removes the user's binding of the type.
		server.route("user", "unbind", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				Store store = call.store();
				synchronized (store) {
					if (!remove(store, id, call.given("type"))) {
						throw new StubServer.Failure("未绑定该账号");
					}
					store.save();
				}
				return null;
			}
		});
	}

	private static Map<String, Object> binding(Store store, String userId, String type) {
		for (Map<String, Object> row : store.table("bindings")) {
			if (userId.equals(Store.text(row.get("user_id"))) && type.equals(row.get("type"))) {
				return row;
			}
		}
		return null;
	}

	private static boolean remove(Store store, String userId, String type) {
		boolean removed = false;
		for (Iterator<Map<String, Object>> it = store.table("bindings").iterator(); it.hasNext();) {
			Map<String, Object> row = it.next();
			if (userId.equals(Store.text(row.get("user_id"))) && row.get("type") != null && row.get("type").equals(type)) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}
}
