// Stand-in for the WeChat open SDK: the handle on the WeChat client.
// Written from the app's callers only.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean openWXApp();
}
