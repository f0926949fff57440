// Stand-in for the ShareSDK platform API: the entry point that hands out platforms.
// Written from the app's callers only. One cached instance per platform name (callers keep
// it and swap its listener); null for unknown names. The cache belongs to one application
// context and starts over when another one shows up (a fresh process or test).
package cn.sharesdk.framework;

import java.util.LinkedHashMap;

import android.content.Context;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

public class ShareSDK {

	private static Context appContext;
	private static LinkedHashMap<String, Platform> platforms;
	private static boolean started;

	private ShareSDK() {
	}

	public static synchronized void initSDK(Context context) {
		platformsFor(context);
		started = true;
	}

	public static synchronized void stopSDK(Context context) {
		started = false;
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		if (name == null) {
			return null;
		}
		return platformsFor(context).get(name);
	}

	public static synchronized Platform[] getPlatformList(Context context) {
		LinkedHashMap<String, Platform> map = platformsFor(context);
		return map.values().toArray(new Platform[map.size()]);
	}

	private static LinkedHashMap<String, Platform> platformsFor(Context context) {
		Context app = context == null ? null : context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (platforms == null || (app != null && app != appContext)) {
			appContext = app;
			platforms = new LinkedHashMap<String, Platform>();
			add(new SinaWeibo());
			add(new TencentWeibo());
			add(new QZone());
			add(new QQ());
			add(new Wechat());
			add(new WechatMoments());
			add(new Facebook());
			add(new Instagram());
			add(new Line());
			add(new WhatsApp());
			add(new Email());
		}
		return platforms;
	}

	private static void add(Platform p) {
		platforms.put(p.getName(), p);
	}
}
