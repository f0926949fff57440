package com.lorsatro.mall.imge.api.javabeans;

/**
 * 商品列表项, shared by the recommend, category, tide-sale search and index lists.
 */
public class CheapGoods extends ApiPacket {

	private int height;
	private int width;
	private String goods_id;
	private String title;
	private String count_like;
	private String price;
	private String originalP;
	private String sales;
	private String dec;
	private String default_pic;
	private String leftTipUrl;
	private String tip;
	private String url;
	private String postage;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount_like(String count_like) {
		this.count_like = count_like;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalP() {
		return originalP;
	}

	public String getSales() {
		return sales;
	}

	public String getDec() {
		return dec;
	}

	public String getDefault_pic() {
		return default_pic;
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
