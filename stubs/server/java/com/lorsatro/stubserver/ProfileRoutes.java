/*
 * Part of the stand-in server (see StubServer): the user's profile (sex, nickname, avatar, and the
 * other version's profile with the region), the about and business texts, and the usage rows the
 * app uploads when it goes to the background.
 */
package com.lorsatro.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class ProfileRoutes {

	static void register(final StubServer server) {
		// m=user&a=info: sets the user's sex, man or woman.
		server.route("user", "info", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				String sex = call.given("sex");
				if (!"man".equals(sex) && !"woman".equals(sex)) {
					throw new StubServer.Failure("性别不正确");
				}
				user.put("sex", sex);
				call.store().save();
				return null;
			}
		});
		// m=user&a=user_modify: a new nickname, which no other user may have.
		server.route("user", "user_modify", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				String nick = call.given("username");
				if (nick == null || nick.trim().isEmpty()) {
					throw new StubServer.Failure("请填写昵称");
				}
				Map<String, Object> other = call.store().find("users", "user_nick", nick);
				if (other != null && other != user) {
					throw new StubServer.Failure("昵称已被使用");
				}
				user.put("user_nick", nick);
				call.store().save();
				return null;
			}
		});
		// m=user&a=personal: the profile as LoginData has it, with the region (zone, CN unless set).
		server.route("user", "personal", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				Map<String, Object> data = AccountRoutes.profile(call.store(), user, call.param("access_token"));
				if (data.get("zone") == null) {
					data.put("zone", "CN");
				}
				return data;
			}
		});
		// m=phone&a=business: the business contact texts.
		server.route("phone", "business", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				return call.store().seed("profile").get("business");
			}
		});
		// m=index&a=about: the text, link and picture the about screen shares.
		server.route("index", "about", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				Map<String, Object> about = new LinkedHashMap<String, Object>((Map<String, Object>) call.store().seed("profile").get("about"));
				about.put("share_url", server.staticUrl(String.valueOf(about.get("share_url"))));
				about.put("share_image", server.staticUrl(String.valueOf(about.get("share_image"))));
				return about;
			}
		});
		// m=user&a=user_avatar (multipart, access_token): keeps the picture as the user's icon.
		server.route("user", "user_avatar", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> user = call.requireUser();
				byte[] avatar = call.file("avatar");
				if (avatar == null || avatar.length == 0) {
					throw new StubServer.Failure("请选择头像");
				}
				String url = server.saveUpload("avatar_" + Store.text(user.get("user_id")) + "_" + System.currentTimeMillis() + ".jpg", avatar);
				user.put("user_icon_url", url);
				call.store().save();
				return new StubServer.Reply("success", url);
			}
		});
		// m=index&a=tjdata (multipart): the rows "seconds,label,data" of the app's tj.data file.
		server.route("index", "tjdata", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				byte[] file = call.file("files");
				if (file == null) {
					throw new StubServer.Failure("no data");
				}
				for (String line : new String(file, StandardCharsets.UTF_8).split("\r?\n")) {
					String[] fields = line.split(",", 3);
					if (fields.length == 3) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("time", fields[0]);
						row.put("label", fields[1]);
						row.put("data", fields[2]);
						row.put("imei", call.header("imei"));
						call.store().table("stats").add(row);
					}
				}
				call.store().save();
				return new StubServer.Reply("success", null);
			}
		});
	}
}
