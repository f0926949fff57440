/*
 * Part of the stand-in server (see StubServer): the message centre, feedback and gift orders.
 * Each user's inbox ("messages": type 0 system, 1 gift, 2 feedback reply, 3 prize order; state 0
 * unread, 1 read) gets the seed's system and gift messages the first time it is read; opening a
 * message marks it read, deleting marks it deleted. Feedback is kept in "feedback"; a reply
 * (reply_name, reply) comes back as a type-2 message whose ref is the feedback's id. Gift orders
 * ("gift_orders") come back with a type-3 message whose ref is the order_no.
 */
package com.lorsatro.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageRoutes {

	static void register(final StubServer server) {
		// m=user&a=message: action=get pages the inbox newest first (limit, offset);
		// action=del deletes the messages of id="3|7" and answers their ids.
		server.route("user", "message", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				Store store = call.store();
				String userId = Store.text(user.get("user_id"));
				if ("del".equals(call.param("action"))) {
					List<String> deleted = new ArrayList<String>();
					String ids = call.param("id") == null ? "" : call.param("id");
					synchronized (store) {
						for (String id : ids.split("\\|")) {
							Map<String, Object> message = message(store, userId, id, -1);
							if (message != null) {
								message.put("deleted", 1);
								deleted.add(id);
							}
						}
						store.save();
					}
					return deleted;
				}
				deliver(store, userId);
				List<Map<String, Object>> inbox = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> message : store.table("messages")) {
						if (userId.equals(Store.text(message.get("user_id"))) && message.get("deleted") == null) {
							Map<String, Object> row = new LinkedHashMap<String, Object>();
							row.put("id", Store.text(message.get("id")));
							row.put("type", message.get("type"));
							row.put("title", message.get("title"));
							row.put("state", message.get("state"));
							inbox.add(row);
						}
					}
				}
				Collections.reverse(inbox);
				return call.page(inbox);
			}
		});
		// m=user&a=sysmessage: a system message's title and HTML; marks it read.
		server.route("user", "sysmessage", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> seed = seedOf(call, open(call, 0), "system");
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("title", seed.get("title"));
				data.put("image_text", seed.get("image_text"));
				return data;
			}
		});
		// m=user&a=giftmessage: a gift message's picture, gift name, contact HTML and winners.
		server.route("user", "giftmessage", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> data = new LinkedHashMap<String, Object>(seedOf(call, open(call, 1), "gift"));
				data.put("default_pic", server.staticUrl(String.valueOf(data.get("default_pic"))));
				return data;
			}
		});
		// m=feedback&a=getlist: the reply to a feedback (who answered, and the answer as HTML).
		server.route("feedback", "getlist", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> feedback = call.store().find("feedback", "id", Store.text(open(call, 2).get("ref")));
				if (feedback == null) {
					throw new StubServer.Failure("反馈不存在");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("name", feedback.get("reply_name"));
				data.put("content", feedback.get("reply"));
				return data;
			}
		});
		// m=feedback&a=add: stores a feedback (suggest, contact), with its user when logged in.
		server.route("feedback", "add", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String suggest = call.param("suggest");
				if (suggest == null || suggest.trim().isEmpty()) {
					throw new StubServer.Failure("请填写反馈内容");
				}
				Map<String, Object> user = call.user();
				Map<String, Object> feedback = new LinkedHashMap<String, Object>();
				feedback.put("user_id", user == null ? null : Store.text(user.get("user_id")));
				feedback.put("contact", call.param("contact"));
				feedback.put("suggest", suggest);
				feedback.put("time", System.currentTimeMillis() / 1000);
				call.store().insert("feedback", "id", feedback);
				return null;
			}
		});
		// m=gift&a=orderlist: the user's gift orders newest first (limit, offset); null when the
		// user has none at all.
		server.route("gift", "orderlist", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String userId = Store.text(call.requireUser().get("user_id"));
				List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
				synchronized (call.store()) {
					for (Map<String, Object> order : call.store().table("gift_orders")) {
						if (userId.equals(Store.text(order.get("user_id")))) {
							orders.add(summary(server, order));
						}
					}
				}
				Collections.reverse(orders);
				return orders.isEmpty() ? null : call.page(orders);
			}
		});
		// m=gift&a=orderinfo: one gift order by order_no, or by the id of its type-3 message
		// (which it marks read): the order, its gift and contact rows and the remark.
		server.route("gift", "orderinfo", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String userId = Store.text(call.requireUser().get("user_id"));
				Store store = call.store();
				String orderNo = call.param("order_no");
				Map<String, Object> order = store.find("gift_orders", "order_no", orderNo);
				if (order == null && message(store, userId, orderNo, 3) != null) {
					order = store.find("gift_orders", "order_no", Store.text(open(call, 3).get("ref")));
				}
				if (order == null || !userId.equals(Store.text(order.get("user_id")))) {
					throw new StubServer.Failure("订单不存在");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("order", summary(server, order));
				data.put("gift", order.get("gift"));
				data.put("contacts", order.get("contacts"));
				data.put("remark", order.get("remark"));
				return data;
			}
		});
	}

	/** The user's message of that id (and type, unless -1) that is not deleted, or null. */
	private static Map<String, Object> message(Store store, String userId, String id, int type) {
		Map<String, Object> message = store.find("messages", "id", id);
		if (message == null || message.get("deleted") != null || !userId.equals(Store.text(message.get("user_id")))
				|| (type >= 0 && !Store.text(message.get("type")).equals(String.valueOf(type)))) {
			return null;
		}
		return message;
	}

	/** The caller's message of the "id" parameter and that type, marked read. */
	private static Map<String, Object> open(Call call, int type) throws Exception {
		String id = call.param("order_no") != null ? call.param("order_no") : call.param("id");
		Map<String, Object> message = message(call.store(), Store.text(call.requireUser().get("user_id")), id, type);
		if (message == null) {
			throw new StubServer.Failure("消息不存在");
		}
		message.put("state", 1);
		call.store().save();
		return message;
	}

	/** The seed entry (of the list "system" or "gift") a delivered message was made from. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> seedOf(Call call, Map<String, Object> message, String list) throws Exception {
		for (Map<String, Object> seed : (List<Map<String, Object>>) call.store().seed("messages").get(list)) {
			if (seed.get("key").equals(message.get("ref"))) {
				return seed;
			}
		}
		throw new StubServer.Failure("消息不存在");
	}

	/** Gives the user each seed system (type 0) and gift (type 1) message not yet given. */
	@SuppressWarnings("unchecked")
	private static void deliver(Store store, String userId) throws Exception {
		Map<String, Object> seeds = store.seed("messages");
		for (int type = 0; type <= 1; type++) {
			for (Map<String, Object> seed : (List<Map<String, Object>>) seeds.get(type == 0 ? "system" : "gift")) {
				boolean given = false;
				synchronized (store) {
					for (Map<String, Object> message : store.table("messages")) {
						given |= userId.equals(Store.text(message.get("user_id"))) && seed.get("key").equals(message.get("ref"));
					}
				}
				if (!given) {
					Map<String, Object> message = new LinkedHashMap<String, Object>();
					message.put("user_id", userId);
					message.put("type", type);
					message.put("title", seed.get("title"));
					message.put("state", 0);
					message.put("ref", seed.get("key"));
					store.insert("messages", "id", message);
				}
			}
		}
	}

	/** A gift order as the app's GiftData reads it. */
	private static Map<String, Object> summary(StubServer server, Map<String, Object> order) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("order_no", order.get("order_no"));
		row.put("order_title", order.get("order_title"));
		row.put("time", order.get("time"));
		row.put("logo_url", server.staticUrl(String.valueOf(order.get("logo_url"))));
		row.put("state", order.get("state"));
		return row;
	}
}
