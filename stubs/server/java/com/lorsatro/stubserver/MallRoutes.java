/*
 * Part of the stand-in server (see StubServer): the mall. Goods, categories, specials, keywords and
 * hot-search tiles come from seed/mall.json (pictures from seed/static); likes ("favourites") and
 * comments ("comments") are kept as state.
 */
package com.lorsatro.stubserver;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MallRoutes {

	static void register(final StubServer server) {
		// m=cheap&a=search: the hot-search tiles, each a wgc:// link.
		server.route("cheap", "search", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				List<Map<String, Object>> tiles = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> tile : list(call, "hot_search")) {
					Map<String, Object> copy = new LinkedHashMap<String, Object>(tile);
					copy.put("image", server.staticUrl(String.valueOf(tile.get("image"))));
					tiles.add(copy);
				}
				return tiles;
			}
		});
		// m=index&a=keywords: the keywords that contain what the user has typed (q).
		server.route("index", "keywords", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				String q = lower(call.param("q"));
				List<String> found = new ArrayList<String>();
				for (String word : (List<String>) call.store().seed("mall").get("keywords")) {
					if (!q.isEmpty() && lower(word).contains(q)) {
						found.add(word);
					}
				}
				return found;
			}
		});
		// m=search&a=sgoods2&type=tide: sale goods whose title has each word of the keyword.
		server.route("search", "sgoods2", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> goods : list(call, "goods")) {
					if (Boolean.TRUE.equals(goods.get("tide")) && matches(goods, call.param("keyword"))) {
						found.add(goods);
					}
				}
				return page(server, call, found);
			}
		});
		// m=search&a=sgoods: goods whose title has each word of the keyword, in the asked order.
		server.route("search", "sgoods", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> goods : list(call, "goods")) {
					if (matches(goods, call.param("keyword"))) {
						found.add(goods);
					}
				}
				return page(server, call, sort(found, call.given("order")));
			}
		});
		// m=search&a=kgoodslist: goods shown in the specials' blocks of that keyword, or with each
		// of its words in their title, in the asked order.
		server.route("search", "kgoodslist", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				String keyword = call.param("keyword");
				List<Object> ids = new ArrayList<Object>();
				for (Map<String, Object> special : list(call, "specials")) {
					for (Map<String, Object> block : (List<Map<String, Object>>) special.get("blocks")) {
						ids.addAll((List<Object>) block.get("goods"));
					}
				}
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> goods : list(call, "goods")) {
					if (ids.contains(goods.get("goods_id")) && (matches(goods, keyword) || inBlock(call, goods, keyword))) {
						found.add(goods);
					}
				}
				return page(server, call, sort(found, call.given("order")));
			}
		});
		// m=newapi&a=getcates: the child categories of cid.
		server.route("newapi", "getcates", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> cate : list(call, "categories")) {
					if (String.valueOf(call.param("cid")).equals(cate.get("parent"))) {
						Map<String, Object> copy = new LinkedHashMap<String, Object>(cate);
						copy.remove("parent");
						copy.put("icon", server.staticUrl(String.valueOf(cate.get("icon"))));
						children.add(copy);
					}
				}
				return children;
			}
		});
		// m=search&a=scates3: goods of a category and its children; type, when given, is the
		// categories' sku; order 1 newest, 2 most sold, 3 cheapest first.
		server.route("search", "scates3", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String cid = call.given("cid");
				String type = call.given("type");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> goods : list(call, "goods")) {
					Map<String, Object> cate = category(call, Store.text(goods.get("cid")));
					boolean inCid = cid == null || cid.equals(cate.get("cid")) || cid.equals(cate.get("parent"));
					if (inCid && (type == null || type.equals(cate.get("sku")))) {
						found.add(goods);
					}
				}
				String order = call.given("order");
				return page(server, call, sort(found, "3".equals(order) ? "4" : order));
			}
		});
		// m=index&a=recommend3: recommended goods; with a real model id (not "0" or "-1") only
		// the goods for that model and those that fit every model.
		server.route("index", "recommend3", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				String model = call.given("modle_id");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> goods : list(call, "goods")) {
					List<Object> models = (List<Object>) goods.get("models");
					if (model == null || model.equals("-1") || models.isEmpty() || models.contains(model)) {
						found.add(goods);
					}
				}
				return page(server, call, found);
			}
		});
		// m=special&a=info: a special with its blocks of goods and its neighbours in the list.
		// The app replaces the blocks on every load and never asks for a second page; so blocks
		// start at the first.
		server.route("special", "info", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				List<Map<String, Object>> specials = list(call, "specials");
				int at = -1;
				for (int i = 0; i < specials.size(); i++) {
					if (specials.get(i).get("id").equals(call.param("special_id"))) {
						at = i;
					}
				}
				if (at < 0) {
					throw new StubServer.Failure("专题不存在");
				}
				Map<String, Object> special = specials.get(at);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("top_title", special.get("top_title"));
				data.put("default_pic", server.staticUrl(String.valueOf(special.get("pic"))));
				data.put("share_url", server.staticUrl(String.valueOf(special.get("share_url"))));
				data.put("lead", special.get("lead"));
				data.put("forwardId", at > 0 ? specials.get(at - 1).get("id") : null);
				data.put("nextId", at < specials.size() - 1 ? specials.get(at + 1).get("id") : null);
				int limit = call.given("limit") == null ? 10 : Integer.parseInt(call.given("limit"));
				List<Map<String, Object>> blocks = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> block : (List<Map<String, Object>>) special.get("blocks")) {
					if (blocks.size() == limit) {
						break;
					}
					Map<String, Object> copy = new LinkedHashMap<String, Object>(block);
					List<String[]> goodsList = new ArrayList<String[]>();
					for (Object id : (List<Object>) copy.remove("goods")) {
						Map<String, Object> goods = goods(call, String.valueOf(id));
						goodsList.add(new String[] { (String) goods.get("title"), (String) goods.get("goods_id"),
								(String) goods.get("price"), server.staticUrl(String.valueOf(goods.get("pic"))) });
					}
					copy.put("goosList", goodsList);
					blocks.add(copy);
				}
				data.put("specialInfoList", blocks);
				return data;
			}
		});
		// m=goods&a=info: one goods item with its like count and this user's like.
		server.route("goods", "info", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> goods = goods(call, call.param("goods_id"));
				if (goods == null) {
					throw new StubServer.Failure("商品不存在");
				}
				@SuppressWarnings("unchecked")
				Map<String, Object> texts = (Map<String, Object>) call.store().seed("mall").get("goods_text");
				Map<String, Object> user = call.user();
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("title", goods.get("title"));
				data.put("price", goods.get("price"));
				data.put("original_price", goods.get("originalP"));
				data.put("m_sales", goods.get("m_sales"));
				data.put("default_pic_url", server.staticUrl(String.valueOf(goods.get("pic"))));
				data.put("favorited_num", likes(call, goods));
				data.put("favority", user != null && favourite(call, user, (String) goods.get("goods_id")) != null ? 1 : 0);
				data.put("share_url", server.staticUrl("share.html"));
				data.put("describe", texts.get("describe"));
				data.put("image_text", texts.get("image_text"));
				data.put("wgcurl", "wgc://h5?h5url=" + URLEncoder.encode(server.staticUrl("share.html"), "UTF-8")
						+ "&title=" + URLEncoder.encode(String.valueOf(goods.get("title")), "UTF-8"));
				return data;
			}
		});
		// m=goods&a=commentList: the comments of a goods item, newest first, and their count.
		server.route("goods", "commentList", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = call.param("goods_id");
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> comment : list(call, "comments")) {
					if (id != null && id.equals(comment.get("goods_id"))) {
						all.add(comment);
					}
				}
				synchronized (call.store()) {
					for (Map<String, Object> comment : call.store().table("comments")) {
						if (id != null && id.equals(comment.get("goods_id"))) {
							Map<String, Object> user = call.store().find("users", "user_id", Store.text(comment.get("user_id")));
							Map<String, Object> shown = new LinkedHashMap<String, Object>(comment);
							shown.put("user_nick", user == null ? "" : user.get("user_nick"));
							shown.put("user_icon_url", user == null ? null : user.get("user_icon_url"));
							all.add(shown);
						}
					}
				}
				Collections.sort(all, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Double.compare(((Number) b.get("time")).doubleValue(), ((Number) a.get("time")).doubleValue());
					}
				});
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("count", all.size());
				data.put("userCommentList", call.page(all));
				return data;
			}
		});
		// m=goods&a=commentsubmit: a comment of the logged-in user on a goods item.
		server.route("goods", "commentsubmit", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				String text = call.param("comment");
				if (text == null || text.trim().isEmpty()) {
					throw new StubServer.Failure("评论内容不能为空");
				}
				if (goods(call, call.param("goods_id")) == null) {
					throw new StubServer.Failure("商品不存在");
				}
				Map<String, Object> comment = new LinkedHashMap<String, Object>();
				comment.put("goods_id", call.param("goods_id"));
				comment.put("user_id", Store.text(user.get("user_id")));
				comment.put("content", text);
				comment.put("time", System.currentTimeMillis() / 1000);
				call.store().insert("comments", "id", comment);
				return null;
			}
		});
		// m=myfavority&a=edit: like (type add) or unlike (type removed) a goods item (object 1).
		server.route("myfavority", "edit", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				String id = call.param("id");
				if (!"1".equals(call.param("object")) || goods(call, id) == null) {
					throw new StubServer.Failure("商品不存在");
				}
				Store store = call.store();
				synchronized (store) {
					Map<String, Object> row = favourite(call, user, id);
					if ("add".equals(call.param("type")) && row == null) {
						row = new LinkedHashMap<String, Object>();
						row.put("user_id", Store.text(user.get("user_id")));
						row.put("object", "1");
						row.put("goods_id", id);
						store.table("favourites").add(row);
					} else if ("removed".equals(call.param("type")) && row != null) {
						store.table("favourites").remove(row);
					}
					store.save();
				}
				return null;
			}
		});
		// m=phone&a=download_taobao: the shopping app package the goods page offers.
		server.route("phone", "download_taobao", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				Map<String, Object> app = new LinkedHashMap<String, Object>((Map<String, Object>) call.store().seed("mall").get("shop_app"));
				app.put("download_url", server.staticUrl(String.valueOf(app.get("download_url"))));
				return app;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Call call, String name) throws Exception {
		return (List<Map<String, Object>>) call.store().seed("mall").get(name);
	}

	private static String lower(String text) {
		return text == null ? "" : text.trim().toLowerCase(Locale.ENGLISH);
	}

	/** True when the title holds each word of the keyword, in any order. */
	private static boolean matches(Map<String, Object> goods, String keyword) {
		if (lower(keyword).isEmpty()) {
			return false;
		}
		for (String word : lower(keyword).split("\\s+")) {
			if (!lower((String) goods.get("title")).contains(word)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private static boolean inBlock(Call call, Map<String, Object> goods, String keyword) throws Exception {
		for (Map<String, Object> special : list(call, "specials")) {
			for (Map<String, Object> block : (List<Map<String, Object>>) special.get("blocks")) {
				if (lower(keyword).equals(lower((String) block.get("keyword")))
						&& ((List<Object>) block.get("goods")).contains(goods.get("goods_id"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static Map<String, Object> goods(Call call, String id) throws Exception {
		for (Map<String, Object> goods : list(call, "goods")) {
			if (goods.get("goods_id").equals(id)) {
				return goods;
			}
		}
		return null;
	}

	private static Map<String, Object> category(Call call, String cid) throws Exception {
		for (Map<String, Object> cate : list(call, "categories")) {
			if (cate.get("cid").equals(cid)) {
				return cate;
			}
		}
		return new LinkedHashMap<String, Object>();
	}

	private static Map<String, Object> favourite(Call call, Map<String, Object> user, String goodsId) {
		synchronized (call.store()) {
			for (Map<String, Object> row : call.store().table("favourites")) {
				if (Store.text(user.get("user_id")).equals(row.get("user_id")) && goodsId.equals(row.get("goods_id"))) {
					return row;
				}
			}
		}
		return null;
	}

	/** The seed's like count plus the users' likes kept as state. */
	private static int likes(Call call, Map<String, Object> goods) {
		int n = ((Number) goods.get("likes")).intValue();
		synchronized (call.store()) {
			for (Map<String, Object> row : call.store().table("favourites")) {
				if (goods.get("goods_id").equals(row.get("goods_id"))) {
					n++;
				}
			}
		}
		return n;
	}

	/** Order 1 newest first, 2 most sold first, 3 dearest first, 4 cheapest first; else as seeded. */
	private static List<Map<String, Object>> sort(List<Map<String, Object>> goods, final String order) {
		if (order == null) {
			return goods;
		}
		Collections.sort(goods, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				if ("1".equals(order)) {
					return Double.compare(number(b, "added"), number(a, "added"));
				} else if ("2".equals(order)) {
					return Double.compare(number(b, "sales"), number(a, "sales"));
				} else if ("3".equals(order)) {
					return Double.compare(number(b, "price"), number(a, "price"));
				}
				return Double.compare(number(a, "price"), number(b, "price"));
			}
		});
		return goods;
	}

	private static double number(Map<String, Object> row, String field) {
		return Double.parseDouble(Store.text(row.get(field)));
	}

	/** A page of goods as the app's goods lists read them (CheapGoods, AdaptedData), with links. */
	private static List<Map<String, Object>> page(StubServer server, Call call, List<Map<String, Object>> goods) throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, Object> texts = (Map<String, Object>) call.store().seed("mall").get("goods_text");
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : call.page(goods)) {
			Map<String, Object> shown = new LinkedHashMap<String, Object>();
			String pic = server.staticUrl(String.valueOf(item.get("pic")));
			for (String field : new String[] { "goods_id", "title", "price", "originalP", "sales", "postage", "width", "height" }) {
				shown.put(field, item.get(field));
			}
			shown.put("dec", texts.get("dec"));
			shown.put("count_like", String.valueOf(likes(call, item)));
			shown.put("default_pic", pic);
			shown.put("m_pic_url", pic);
			shown.put("h_pic_url", pic);
			shown.put("xh_pic_url", pic);
			shown.put("url", "wgc://goods?id=" + item.get("goods_id"));
			page.add(shown);
		}
		return page;
	}
}
