/*
 * Part of the stand-in server (see StubServer): the prices of cart and order lines, from the pid
 * table of seed/diy.json (DiyRoutes.products), with express free from a goods total of 99, and the
 * upload of each item's print and thumbnail images, kept per item_id in the "uploads" table.
 */
package com.lorsatro.stubserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class CartRoutes {

	private static final double EXPRESS = 10;
	private static final double FREE_EXPRESS_FROM = 99;

	static void register(final StubServer server) {
		// m=diy&a=query_price2: product_list [{id, count, pages, pid}] and address_id; an order entry
		// for every id, its description in the app's currency.
		server.route("diy", "query_price2", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				String json = call.param("product_list");
				if (json == null) {
					throw new StubServer.Failure("No products");
				}
				String currency = call.param("currency") == null ? "\uffe5" : call.param("currency");
				List<Map<String, Object>> lines = new Gson().fromJson(json,
						new TypeToken<List<Map<String, Object>>>() {}.getType());
				Map<String, Object> products = DiyRoutes.products(call.store());
				List<Map<String, Object>> order = new ArrayList<Map<String, Object>>();
				double total = 0;
				for (Map<String, Object> line : lines) {
					Map<String, Object> product = (Map<String, Object>) products.get(Store.text(line.get("pid")));
					if (product == null) {
						throw new StubServer.Failure("Unknown product");
					}
					double unit = ((Number) product.get("unit_price")).doubleValue();
					int count = line.get("count") == null ? 1 : ((Number) line.get("count")).intValue();
					total += unit * count;
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("id", line.get("id"));
					item.put("unit_price", unit);
					item.put("unit_price_description", product.get("item_desc") + " " + money(currency, unit));
					order.add(item);
				}
				// The express is priced for the address it goes to; without one none is counted yet.
				double express = call.param("address_id") == null ? 0 : express(total);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("express_price", express);
				data.put("total_price", total + express);
				data.put("total_price_description", money(currency, total) + " + express " + money(currency, express));
				data.put("order", order);
				return data;
			}
		});
		// m=diy&a=upload_image2 (multipart): the parts thumbnail and print of the item
		// <cartName>_<user id>, each checked against its MD5 in the query.
		server.route("diy", "upload_image2", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				String itemId = call.given("item_id");
				if (itemId == null || !itemId.endsWith("_" + Store.text(user.get("user_id")))) {
					throw new StubServer.Failure("Unknown item");
				}
				byte[] thumbnail = call.file("thumbnail");
				byte[] print = call.file("print");
				if (thumbnail == null || print == null || !md5(thumbnail).equals(call.param("thumbnail_md5"))
						|| !md5(print).equals(call.param("print_md5"))) {
					throw new StubServer.Failure("Upload damaged, please try again");
				}
				String name = itemId.replaceAll("[^A-Za-z0-9_.-]", "_");
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("thumbnail_path", server.saveUpload(name + "_thumbnail.jpg", thumbnail));
				data.put("print_path", server.saveUpload(name + "_print.png", print));
				Store store = call.store();
				synchronized (store) {
					Map<String, Object> row = store.find("uploads", "item_id", itemId);
					if (row == null) {
						row = new LinkedHashMap<String, Object>();
						row.put("item_id", itemId);
						store.table("uploads").add(row);
					}
					row.put("user_id", Store.text(user.get("user_id")));
					row.putAll(data);
					store.save();
				}
				return new StubServer.Reply("success", data);
			}
		});
	}

	/** The express price of an order whose goods cost that much. */
	static double express(double goods) {
		return goods >= FREE_EXPRESS_FROM ? 0 : EXPRESS;
	}

	private static String md5(byte[] content) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
	}

	private static String money(String currency, double value) {
		return currency + String.format("%.2f", value);
	}
}
