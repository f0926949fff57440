/*
 * Part of the stand-in server (see StubServer): the prices of cart and order lines, from the pid
 * table of seed/diy.json (DiyRoutes.products), with express free from a goods total of 99.
 */
package com.lorsatro.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class CartRoutes {

	static final double EXPRESS = 10;
	static final double FREE_EXPRESS_FROM = 99;

	static void register(final StubServer server) {
		// m=diy&a=query_price2: product_list [{id, count, pages, pid}]; an order entry for every id.
		server.route("diy", "query_price2", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				String json = call.param("product_list");
				if (json == null) {
					throw new StubServer.Failure("No products");
				}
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
					item.put("unit_price_description", product.get("item_desc") + " " + money(unit));
					order.add(item);
				}
				double express = total >= FREE_EXPRESS_FROM ? 0 : EXPRESS;
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("express_price", express);
				data.put("total_price", total + express);
				data.put("total_price_description", money(total) + " + express " + money(express));
				data.put("order", order);
				return data;
			}
		});
	}

	private static String money(double value) {
		return String.format("¥%.2f", value);
	}
}
