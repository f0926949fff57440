/*
 * Every field is a String, so toUrl leaves each unset one, being null, out of the URL.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 分类: note the camelCase modelId.
 */
public class CatesRequest extends ApiRequest {

	private String cid;
	private String level;
	private String sku;
	private String modelId;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

}
