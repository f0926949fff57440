/*
 * Part of the stand-in server (see StubServer): addresses, orders, payment and shipment tracking.
 * Addresses are kept per user in "addresses", orders with their lines in "orders" (state CREATED,
 * CANCELLED; PAID and SHIPPING only where test code sets them), tracking events in "express_events".
 * The pay routes stand in for a billing service: their pay page answers unpaid, leading to the
 * app's failure link, so no order is ever paid here.
 */
package com.lorsatro.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class OrderRoutes {

	private static final String[] ADDRESS_FIELDS = { "recipient", "telephone", "detail_address", "country", "state",
			"state_name", "city", "city_name", "district", "district_name" };

	static void register(final StubServer server) {
		// m=addresses&a=addrlist: the user's addresses, oldest first, with region names.
		server.route("addresses", "addrlist", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				synchronized (call.store()) {
					for (Map<String, Object> row : call.store().table("addresses")) {
						if (id.equals(Store.text(row.get("user_id")))) {
							list.add(address(row));
						}
					}
				}
				return list;
			}
		});
		// m=addresses&a=create: a new address; recipient, phone, detail and region are needed.
		server.route("addresses", "create", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("user_id", id);
				for (String field : ADDRESS_FIELDS) {
					row.put(field, call.given(field));
				}
				checkAddress(row);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("address_id", call.store().insert("addresses", "address_id", row).get("address_id"));
				return data;
			}
		});
		// m=addresses&a=update: changes the given fields of one of the user's addresses.
		server.route("addresses", "update", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> row = ownAddress(call);
				synchronized (call.store()) {
					Map<String, Object> changed = new LinkedHashMap<String, Object>(row);
					for (String field : ADDRESS_FIELDS) {
						if (call.given(field) != null) {
							changed.put(field, call.given(field));
						}
					}
					checkAddress(changed);
					row.putAll(changed);
					call.store().save();
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("address_id", row.get("address_id"));
				return data;
			}
		});
		// m=addresses&a=delete: removes one of the user's addresses.
		server.route("addresses", "delete", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> row = ownAddress(call);
				synchronized (call.store()) {
					call.store().table("addresses").remove(row);
					call.store().save();
				}
				return new LinkedHashMap<String, Object>();
			}
		});
		registerOrders(server);
	}

	private static void registerOrders(final StubServer server) {
		// m=diy&a=create_order3: an order of the catalogue's products to one of the user's
		// addresses, with the coupons or codes it uses.
		server.route("diy", "create_order3", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				Store store = call.store();
				Map<String, Object> address = store.find("addresses", "address_id", String.valueOf(call.given("address_id")));
				if (address == null || !id.equals(Store.text(address.get("user_id")))) {
					throw new StubServer.Failure("Please choose an address");
				}
				List<Map<String, Object>> wanted = call.given("product_list") == null ? null
						: (List<Map<String, Object>>) new Gson().fromJson(call.param("product_list"), new TypeToken<List<Map<String, Object>>>() {}.getType());
				if (wanted == null || wanted.isEmpty()) {
					throw new StubServer.Failure("No products");
				}
				Map<String, Object> products = DiyRoutes.products(store);
				List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> item : wanted) {
					Map<String, Object> product = (Map<String, Object>) products.get(Store.text(item.get("pid")));
					if (product == null) {
						throw new StubServer.Failure("Unknown product");
					}
					Map<String, Object> line = new LinkedHashMap<String, Object>(product);
					line.put("pid", Store.text(item.get("pid")));
					line.put("num", item.get("num") == null ? 1 : ((Number) item.get("num")).intValue());
					line.put("item_id", item.get("item_id"));
					line.put("thumbnail", item.get("thumbnail_path"));
					line.put("print", item.get("print_path"));
					line.put("state", store.find("uploads", "item_id", String.valueOf(item.get("item_id"))) == null ? 0 : 1);
					lines.add(line);
				}
				Map<String, Object> order = new LinkedHashMap<String, Object>();
				order.put("user_id", id);
				order.put("address_id", address.get("address_id"));
				order.put("address", address(address));
				String state = String.valueOf(address.get("state_name"));
				order.put("currency", state.contains("Hong Kong") || state.contains("香港") ? "HK$" : "￥");
				order.put("lines", lines);
				order.put("state", "CREATED");
				order.put("created_time", now());
				synchronized (store) {
					store.insert("orders", "order_id", order);
					order.put("order_no", new SimpleDateFormat("yyyyMMdd").format(new Date())
							+ String.format("%05d", Integer.parseInt(Store.text(order.get("order_id")))));
					try {
						useCoupons(store, order, call.given("coupons"), call.given("coupons_code"));
					} catch (StubServer.Failure e) {
						store.table("orders").remove(order);
						store.save();
						throw e;
					}
				}
				Map<String, Object> data = prices(order);
				data.put("order_id", order.get("order_id"));
				data.put("order_no", order.get("order_no"));
				return data;
			}
		});
		// m=diy&a=orderlist2: the user's orders, newest first; CREATED the unpaid ones, PAID all
		// that are paid (shipping included), ALL every order not cancelled.
		server.route("diy", "orderlist2", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				String wanted = String.valueOf(call.param("order_states"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				Store store = call.store();
				synchronized (store) {
					for (Map<String, Object> order : store.table("orders")) {
						Object state = order.get("state");
						if (!id.equals(Store.text(order.get("user_id"))) || "CANCELLED".equals(state)
								|| "CREATED".equals(wanted) != "CREATED".equals(state) && !"ALL".equals(wanted)) {
							continue;
						}
						list.add(0, listed(store, order));
					}
				}
				return list;
			}
		});
		// m=diy&a=cancel_order: cancels an unpaid order and frees its coupons.
		server.route("diy", "cancel_order", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> order = unpaid(call);
				synchronized (call.store()) {
					release(call.store(), order);
					order.put("state", "CANCELLED");
					call.store().save();
				}
				return new LinkedHashMap<String, Object>();
			}
		});
		// m=diy&a=coupon_modify: sets the coupons or codes an unpaid order uses, and its price.
		server.route("diy", "coupon_modify", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> order = unpaid(call);
				synchronized (call.store()) {
					useCoupons(call.store(), order, call.given("coupons"), call.given("coupons_code"));
				}
				Map<String, Object> data = prices(order);
				data.put("order_no", order.get("order_no"));
				return data;
			}
		});
		// The pay routes stand in for the payment providers: their pages answer unpaid.
		StubServer.Route payPage = new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("url", server.staticUrl("pay.html") + "?order_no=" + unpaid(call).get("order_no"));
				return data;
			}
		};
		server.route("alipay", "wap_pay_url2", payPage);
		server.route("paypal", "wap_pay_url", payPage);
		server.route("alipay", "secure_pay_url2", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> order = unpaid(call);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("order_spec", "out_trade_no=\"" + order.get("order_no") + "\"&total_fee=\"" + order.get("price_pay") + "\"");
				return data;
			}
		});
		server.route("wxpay", "pay_info2", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> order = unpaid(call);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("prepayid", "stand-in-" + order.get("order_no"));
				data.put("noncestr", Store.text(order.get("order_id")));
				data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				data.put("package", "Sign=WXPay");
				return data;
			}
		});
		// m=diy&a=order_pay: the app reports a payment. Billing has the last word: an order its
		// stand-in never paid stays unpaid; a paid one gets the pay method.
		server.route("diy", "order_pay", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> order = own(call);
				if ("CREATED".equals(order.get("state")) || "CANCELLED".equals(order.get("state"))) {
					throw new StubServer.Failure("This order has not been paid");
				}
				synchronized (call.store()) {
					order.put("pay", call.given("pay"));
					call.store().save();
				}
				return null;
			}
		});
		// m=diy&a=express: the tracking events of a shipment, newest first; null when none.
		server.route("diy", "express", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				call.requireUser();
				List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
				synchronized (call.store()) {
					for (Map<String, Object> row : call.store().table("express_events")) {
						if (String.valueOf(row.get("no")).equals(call.param("no")) && String.valueOf(row.get("com")).equals(call.param("com"))) {
							Map<String, Object> event = new LinkedHashMap<String, Object>();
							event.put("time", row.get("time"));
							event.put("context", row.get("context"));
							events.add(event);
						}
					}
				}
				if (events.isEmpty()) {
					return null;
				}
				Collections.sort(events, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time")));
					}
				});
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("express", events);
				return data;
			}
		});
	}

	/** The user's order of the order_no parameter. */
	private static Map<String, Object> own(Call call) throws Exception {
		String id = Store.text(call.requireUser().get("user_id"));
		Map<String, Object> order = call.store().find("orders", "order_no", String.valueOf(call.param("order_no")));
		if (order == null || !id.equals(Store.text(order.get("user_id")))) {
			throw new StubServer.Failure("No such order");
		}
		return order;
	}

	private static Map<String, Object> unpaid(Call call) throws Exception {
		Map<String, Object> order = own(call);
		if (!"CREATED".equals(order.get("state"))) {
			throw new StubServer.Failure("This order is not waiting for payment");
		}
		return order;
	}

	/**
	 * Prices the order's lines and marks the given coupon tickets (JSON ids) or codes (JSON
	 * codes) used by it instead of those it used before; each must be unused (or used by this
	 * order) and unexpired.
	 */
	private static void useCoupons(Store store, Map<String, Object> order, String ticketsJson, String codesJson) throws StubServer.Failure {
		String orderId = Store.text(order.get("order_id"));
		Gson gson = new Gson();
		List<String> tickets = ticketsJson == null ? new ArrayList<String>() : gson.<List<String>>fromJson(ticketsJson, new TypeToken<List<String>>() {}.getType());
		List<String> codes = codesJson == null ? new ArrayList<String>() : gson.<List<String>>fromJson(codesJson, new TypeToken<List<String>>() {}.getType());
		List<Map<String, Object>> used = new ArrayList<Map<String, Object>>();
		double discount = 0;
		for (String ticket : tickets) {
			Map<String, Object> row = store.find("coupons", "coupons", ticket);
			if (row == null || !Store.text(order.get("user_id")).equals(Store.text(row.get("user_id"))) || !free(row.get("used_by_order"), orderId)
					|| !CouponRoutes.valid(String.valueOf(row.get("effectivetime")))) {
				throw new StubServer.Failure("A coupon can't be used");
			}
			discount += ((Number) row.get("price")).doubleValue();
			used.add(row);
		}
		for (String code : codes) {
			Map<String, Object> row = store.find("coupon_codes", "code", code);
			if (row == null || !free(row.get("used_by"), orderId) || !CouponRoutes.valid(String.valueOf(row.get("expiry")))) {
				throw new StubServer.Failure("A coupon code can't be used");
			}
			discount += ((Number) row.get("money")).doubleValue();
			used.add(row);
		}
		release(store, order);
		for (Map<String, Object> row : used) {
			row.put(row.containsKey("used_by") ? "used_by" : "used_by_order", orderId);
		}
		double goods = 0;
		for (Object line : (List<?>) order.get("lines")) {
			Map<?, ?> item = (Map<?, ?>) line;
			goods += ((Number) item.get("unit_price")).doubleValue() * ((Number) item.get("num")).intValue();
		}
		double express = CartRoutes.express(goods);
		order.put("original_price", goods);
		order.put("express_price", express);
		order.put("price", Math.max(0, goods + express - discount));
		order.put("price_pay", order.get("price"));
		store.save();
	}

	private static boolean free(Object usedBy, String orderId) {
		return usedBy == null || orderId.equals(Store.text(usedBy));
	}

	/** Frees the coupon tickets and codes the order uses. */
	private static void release(Store store, Map<String, Object> order) {
		String orderId = Store.text(order.get("order_id"));
		for (Map<String, Object> row : store.table("coupons")) {
			if (row.get("used_by_order") != null && orderId.equals(Store.text(row.get("used_by_order")))) {
				row.put("used_by_order", null);
			}
		}
		for (Map<String, Object> row : store.table("coupon_codes")) {
			if (row.get("used_by") != null && orderId.equals(Store.text(row.get("used_by")))) {
				row.put("used_by", null);
			}
		}
	}

	private static Map<String, Object> prices(Map<String, Object> order) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "original_price", "price", "price_pay", "express_price" }) {
			data.put(field, order.get(field));
		}
		return data;
	}

	/** An order as the app's OrderQueryData reads it. */
	private static Map<String, Object> listed(Store store, Map<String, Object> order) {
		String orderId = Store.text(order.get("order_id"));
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("order_id", orderId);
		item.put("order_no", order.get("order_no"));
		item.put("state", order.get("state"));
		item.put("currency", order.get("currency"));
		for (String field : new String[] { "price", "original_price", "price_pay", "express_price" }) {
			item.put(field, money(order.get(field)));
		}
		item.put("paid_time", order.get("paid_time"));
		item.put("address_id", order.get("address_id"));
		item.put("address", order.get("address"));
		item.put("express", order.get("express"));
		List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : store.table("coupons")) {
			if (row.get("used_by_order") != null && orderId.equals(Store.text(row.get("used_by_order")))) {
				tickets.add(coupon(Store.text(row.get("coupons")), row.get("price"), row.get("effectivetime")));
			}
		}
		List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : store.table("coupon_codes")) {
			if (row.get("used_by") != null && orderId.equals(Store.text(row.get("used_by")))) {
				codes.add(coupon(String.valueOf(row.get("code")), row.get("money"), row.get("expiry")));
			}
		}
		item.put("coupons", tickets);
		item.put("coupons_code", codes);
		List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
		for (Object line : (List<?>) order.get("lines")) {
			Map<?, ?> row = (Map<?, ?>) line;
			Map<String, Object> product = new LinkedHashMap<String, Object>();
			for (String field : new String[] { "model_id", "model_name", "num", "item_id", "item_desc", "type", "state", "thumbnail" }) {
				product.put(field, row.get(field));
			}
			product.put("unit_price", money(row.get("unit_price")));
			products.add(product);
		}
		item.put("product_list", products);
		return item;
	}

	private static Map<String, Object> coupon(String code, Object price, Object until) {
		Map<String, Object> coupon = new LinkedHashMap<String, Object>();
		coupon.put("code", code);
		coupon.put("price", price);
		coupon.put("effectivetime", until);
		return coupon;
	}

	private static String money(Object value) {
		return value == null ? null : String.format("%.2f", ((Number) value).doubleValue());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void checkAddress(Map<String, Object> row) throws StubServer.Failure {
		if (row.get("recipient") == null || row.get("telephone") == null || row.get("detail_address") == null) {
			throw new StubServer.Failure("Please fill in the recipient, the phone number and the address");
		}
		if (row.get("state_name") == null || row.get("city_name") == null || row.get("district_name") == null) {
			throw new StubServer.Failure("Please choose the province, city and district");
		}
	}

	private static Map<String, Object> ownAddress(Call call) throws Exception {
		String id = Store.text(call.requireUser().get("user_id"));
		Map<String, Object> row = call.store().find("addresses", "address_id", String.valueOf(call.given("address_id")));
		if (row == null || !id.equals(Store.text(row.get("user_id")))) {
			throw new StubServer.Failure("No such address");
		}
		return row;
	}

	/** An address as the app's AddressQueryData reads it. */
	private static Map<String, Object> address(Map<String, Object> row) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", row.get("address_id"));
		item.put("recipient", row.get("recipient"));
		item.put("telephone", row.get("telephone"));
		item.put("state", row.get("state_name"));
		item.put("city", row.get("city_name"));
		item.put("district", row.get("district_name"));
		item.put("detail_address", row.get("detail_address"));
		return item;
	}
}
