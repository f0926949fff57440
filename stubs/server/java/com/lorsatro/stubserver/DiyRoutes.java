/*
 * Part of the stand-in server (see StubServer): the DIY catalogue the design screens read, from
 * seed/diy.json: the intro prices, the phone-case and power-bank models by brand group, the
 * materials of a model and its product page. seed/diy.json also holds the pid -> product table
 * (model_id, model_name, type, item_desc, unit_price) that prices cart and order lines, and the
 * downloadable stickers.
 */
package com.lorsatro.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DiyRoutes {

	static void register(final StubServer server) {
		// m=diy&a=price_list: the prices the DIY intro shows.
		server.route("diy", "price_list", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				return call.store().seed("diy").get("price_list");
			}
		});
		// m=diy&a=phone_case and m=diy&a=power: the whole catalogue, with absolute picture URLs;
		// msg carries the list's own stamp, which the app sends back as last_update (see catalogue).
		server.route("diy", "phone_case", catalogue(server, "phone_case"));
		final StubServer.Route powers = catalogue(server, "power");
		// With a pid, m=diy&a=power is the product page the editor opens instead.
		server.route("diy", "power", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				return call.param("pid") != null ? productPage(call.store(), call.param("pid")) : powers.handle(call);
			}
		});
		// m=diy&a=shellinfo: the product page of a phone-case model.
		server.route("diy", "shellinfo", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				return productPage(call.store(), call.param("model_id"));
			}
		});
		// m=diy&a=query_product_price: the materials of a model and type, the first the default.
		server.route("diy", "query_product_price", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, Object> e : products(call.store()).entrySet()) {
					Map<String, Object> p = (Map<String, Object>) e.getValue();
					if (String.valueOf(p.get("model_id")).equals(call.param("model_id"))
							&& String.valueOf(p.get("type")).equals(call.param("type"))) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("name", p.get("item_desc"));
						item.put("price", Store.text(p.get("unit_price")));
						item.put("pid", e.getKey());
						list.add(item);
					}
				}
				if (list.isEmpty()) {
					throw new StubServer.Failure("No materials for this model");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("product", list);
				return data;
			}
		});
	}

	/** The pid -> product table of the seed: model_id, model_name, type, item_desc, unit_price. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> products(Store store) throws Exception {
		return (Map<String, Object>) store.seed("diy").get("products");
	}

	/**
	 * A plain page of a model: its name and its materials with their prices. The editor hands the
	 * model's id (its mid) whether the page asks for model_id or pid.
	 */
	@SuppressWarnings("unchecked")
	private static StubServer.Raw productPage(Store store, String modelId) throws Exception {
		String name = null;
		StringBuilder rows = new StringBuilder();
		for (Object value : products(store).values()) {
			Map<String, Object> p = (Map<String, Object>) value;
			if (String.valueOf(p.get("model_id")).equals(modelId)) {
				name = String.valueOf(p.get("model_name"));
				rows.append("<li>").append(p.get("item_desc")).append(": ").append(Store.text(p.get("unit_price"))).append("</li>");
			}
		}
		if (name == null) {
			throw new StubServer.Failure("No such model");
		}
		return new StubServer.Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
				+ "</title></head><body><h1>" + name + "</h1><ul>" + rows + "</ul></body></html>");
	}

	/**
	 * Each list has its own stamp and answers no data when last_update is already that stamp, so
	 * the app keeps its cached list. The app keeps one last_update for both lists: the stamp one
	 * list stored is never the other's, so the other list still gets its models.
	 */
	private static StubServer.Route catalogue(final StubServer server, final String key) {
		return new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				String stamp = String.valueOf(((Map<String, Object>) call.store().seed("diy").get("stamp")).get(key));
				if (stamp.equals(call.param("last_update"))) {
					return new StubServer.Reply(stamp, null);
				}
				List<Map<String, Object>> groups = (List<Map<String, Object>>) call.store().seed("diy").get(key);
				for (Map<String, Object> group : groups) {
					for (Map<String, Object> model : (List<Map<String, Object>>) group.get("model_list")) {
						model.put("effect_path", server.staticUrl(String.valueOf(model.get("effect_path"))));
						model.put("thumbnail", server.staticUrl(String.valueOf(model.get("thumbnail"))));
					}
				}
				return new StubServer.Reply(stamp, groups);
			}
		};
	}
}
