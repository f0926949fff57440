/*
 * Single-method interface: implementers receive the target Platform together with its ShareParams.
 */
package com.lorsatro.mall.imge.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 在分享到各个平台之前，对平台的分享参数进行设置
 */
public abstract interface ShareContentCustomizeCallback {
	public abstract void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
