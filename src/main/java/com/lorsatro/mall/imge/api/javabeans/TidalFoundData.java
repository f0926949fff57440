/*
 * Response bean that adds to ApiResponse a share title and content, image and goods URLs, an int
 * favority value and previous and next IDs. It is a plain getter and setter bean with no logic.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class TidalFoundData extends ApiResponse{
	private String title;//分享标题
	private String webUrl;//分享内容
	public String getWgcurl() {
		return wgcurl;
	}

	public void setWgcurl(String wgcurl) {
		this.wgcurl = wgcurl;
	}

	/**
	 * Declaring a field after its accessors does not change what they do.
	 */
	private String wgcurl;//图片路径
	public String getShare_image() {
		return share_image;
	}

	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}

	public String getGoodsurl() {
		return goodsurl;
	}

	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
	}

	private String share_image;
	private String goodsurl;
	/**
	 * As an int, favority reads 0 until it is set.
	 */
	private int favority;
	private String forwardId;//上个ID
	private String nextId;//下个ID
	
	public int getFavority() {
		return favority;
	}

	public void setFavority(int favority) {
		this.favority = favority;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getForwardId() {
		return forwardId;
	}
	public void setForwardId(String forwardId) {
		this.forwardId = forwardId;
	}
	public String getNextId() {
		return nextId;
	}
	public void setNextId(String nextId) {
		this.nextId = nextId;
	}
}
