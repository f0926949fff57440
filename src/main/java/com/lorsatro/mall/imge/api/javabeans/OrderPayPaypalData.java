package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to OrderPayPaypalRequest: the URL of the pay page, which PayActivity opens in PageWebView.
 */
public class OrderPayPaypalData extends ApiPacket {

	private String url;

	public String getUrl() {
		return url;
	}
}
