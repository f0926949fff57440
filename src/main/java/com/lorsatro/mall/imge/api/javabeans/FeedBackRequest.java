package com.lorsatro.mall.imge.api.javabeans;

/**
 * Sends a feedback (m=feedback&a=add): contact and suggest; access_token comes from ApiRequest and
 * is set only when logged in.
 */
public class FeedBackRequest extends ApiRequest {

	private String contact;
	private String suggest;

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
}
