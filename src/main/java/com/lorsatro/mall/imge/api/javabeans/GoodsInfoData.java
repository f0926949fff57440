/*
 * Goods details as received: picture, title, prices and sales as strings, plus share, description
 * and image text. Only favorited_num and favority have setters, so they are the only values this
 * object can change after parsing.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 商品详情: favority and favorited_num are also changed locally when the user likes the goods.
 */
public class GoodsInfoData extends ApiPacket {

	private String default_pic_url;
	private int favorited_num;
	private String title;
	/**
	 * The prices are strings, so any arithmetic must parse them first.
	 */
	private String price;
	private String m_sales;
	private String original_price;
	private String share_url;
	private String describe;
	/**
	 * favority is an int flag kept beside the favorited_num count; the two setters are separate,
	 * so changing one does not change the other.
	 */
	private int favority;
	private String image_text;
	private String wgcurl;

	public String getDefault_pic_url() {
		return default_pic_url;
	}

	public int getFavorited_num() {
		return favorited_num;
	}

	public void setFavorited_num(int favorited_num) {
		this.favorited_num = favorited_num;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getM_sales() {
		return m_sales;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getDescribe() {
		return describe;
	}

	public int getFavority() {
		return favority;
	}

	public void setFavority(int favority) {
		this.favority = favority;
	}

	public String getImage_text() {
		return image_text;
	}

	public String getWgcurl() {
		return wgcurl;
	}

}
