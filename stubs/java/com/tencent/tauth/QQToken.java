// Stand-in for the QQ open SDK: the app's QQ token, as handed from Tencent to WPA.
// Written from the app's callers only (which never name this type). Holds the app id only.
package com.tencent.tauth;

public class QQToken {

	private final String appId;

	QQToken(String appId) {
		this.appId = appId;
	}
}
