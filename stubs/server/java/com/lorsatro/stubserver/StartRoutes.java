/*
 * Part of the stand-in server (see StubServer): the routes the app calls while it starts and on
 * its DIY home: the "cheap" stamp, default texts, DIY share text and tip, and the latest release.
 */
package com.lorsatro.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class StartRoutes {

	static void register(final StubServer server) {
		// m=cheap&a=lastupdate: when the sale lists last changed (seconds), and their counts.
		server.route("cheap", "lastupdate", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				return call.store().seed("app").get("cheap");
			}
		});
		// m=newapi&a=defaultdes: the default share and invite texts.
		server.route("newapi", "defaultdes", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				return call.store().seed("app").get("defaultdes");
			}
		});
		// m=diy&a=share: the text and link shared with a DIY design.
		server.route("diy", "share", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				Map<String, Object> share = new LinkedHashMap<String, Object>((Map<String, Object>) call.store().seed("app").get("diy_share"));
				share.put("share_url", server.staticUrl(String.valueOf(share.get("share_url"))));
				return share;
			}
		});
		// m=diy&a=focuspic: the DIY home's banner picture and tip.
		server.route("diy", "focuspic", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				Map<String, Object> tip = new LinkedHashMap<String, Object>((Map<String, Object>) call.store().seed("app").get("diy_tip"));
				tip.put("default_pic_url", server.staticUrl(String.valueOf(tip.get("default_pic_url"))));
				return tip;
			}
		});
		// m=phone&a=latestdiyclient: the release record when it is newer than the caller's
		// version_code, else null ("already the latest").
		server.route("phone", "latestdiyclient", new StubServer.Route() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(Call call) throws Exception {
				Map<String, Object> release = new LinkedHashMap<String, Object>((Map<String, Object>) call.store().seed("app").get("release"));
				String have = call.given("version_code");
				int latest = Integer.parseInt(Store.text(release.get("version_code")));
				if (have != null && Integer.parseInt(have) >= latest) {
					return null;
				}
				String apk = String.valueOf(release.get("download_url"));
				release.put("download_url", server.staticUrl(apk));
				// The app compares apk_size_long with the size of the package it has downloaded.
				release.put("apk_size_long", String.valueOf(server.staticFile(apk).length()));
				return release;
			}
		});
	}
}
