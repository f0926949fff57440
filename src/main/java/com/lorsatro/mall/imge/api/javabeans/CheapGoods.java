package com.lorsatro.mall.imge.api.javabeans;

/**
 * 商品列表项, shared by the recommend, category, tide-sale search and index lists: the goods of
 * AdaptedData with sale details.
 */
public class CheapGoods extends AdaptedData {

	private String originalP;
	private String sales;
	private String dec;
	private String leftTipUrl;
	private String tip;
	private String url;
	private String postage;

	public String getOriginalP() {
		return originalP;
	}

	public String getSales() {
		return sales;
	}

	public String getDec() {
		return dec;
	}

	public String getLeftTipUrl() {
		return leftTipUrl;
	}

	public String getTip() {
		return tip;
	}

	public String getUrl() {
		return url;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

}
