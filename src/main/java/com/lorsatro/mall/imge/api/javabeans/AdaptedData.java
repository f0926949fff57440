/*
 * Holds one goods item of a list answer, which Gson fills from the server's JSON, so each field
 * name must match its JSON key. Six fields have setters; default_pic and the three picture URLs
 * are only read. CheapGoods extends it with sale details.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 瀑布流商品 (search and category results)
 */
public class AdaptedData extends ApiPacket {

	/**
	 * height and width are ints, so they stay 0 when the JSON has no value for them.
	 */
	private int height;
	private int width;
	private String goods_id;
	private String title;
	/**
	 * count_like and price are kept as the strings the server sends, not parsed as numbers.
	 */
	private String count_like;
	private String price;
	private String default_pic;
	private String m_pic_url;
	private String h_pic_url;
	private String xh_pic_url;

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

	public String getCount_like() {
		return count_like;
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

	public String getDefault_pic() {
		return default_pic;
	}

	public String getM_pic_url() {
		return m_pic_url;
	}

	public String getH_pic_url() {
		return h_pic_url;
	}

	public String getXh_pic_url() {
		return xh_pic_url;
	}

}
