package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to OrderPayWapRequest: the URL of the pay page, which PayActivity opens in PageWebView.
 */
public class OrderPayWapData extends ApiPacket {

	private String url;

	public String getUrl() {
		return url;
	}
}
