package com.lorsatro.mall.imge.api.javabeans;

/**
 * The reply to a feedback: who answered (name) and the answer as HTML (content).
 */
public class FeedBackListResponse extends ApiPacket {

	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
