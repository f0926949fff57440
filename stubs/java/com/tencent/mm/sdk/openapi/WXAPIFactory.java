// Stand-in for the WeChat open SDK: makes the IWXAPI handle.
// Written from the app's callers only. The WeChat hand-off is not rebuilt: the handle says
// no WeChat app is there and opens nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}
		};
	}
}
