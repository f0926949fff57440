/*
 * Request carrying the typed text in q; the field can be set but not read.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 搜索关键词联想
 */
public class KeyWordsRequest extends ApiRequest {

	private String q;

	public void setQ(String q) {
		this.q = q;
	}

}
