package com.lorsatro.mall.imge.api.javabeans;

/**
 * Business cooperation texts: title, content and weibo. Payload of a plain ApiRequest.
 */
public class BusinessData extends ApiPacket {

	private String title;
	private String content;
	private String weibo;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getWeibo() {
		return weibo;
	}
}
