// Stand-in for the QQ open SDK: the entry point for one QQ app id.
// Written from the app's callers only (ClientServiceFragment). getQQToken() is never null,
// so the caller builds its WPA; no QQ service is reached.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
