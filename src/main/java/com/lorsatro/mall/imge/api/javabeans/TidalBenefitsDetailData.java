/*
 * Carries the detail response for one sale. It holds sharing and header text, image URLs with
 * default dimensions, links to the neighbouring sales and the item list. It adds these to
 * ApiResponse as a plain getter and setter bean with no logic, so every field stays null or 0
 * until it is set.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class TidalBenefitsDetailData extends ApiResponse{
	private String shareUrl;//分享路径
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	private String lead;//头部导语
	private String title;//特卖名称
	private String m_pic_url;//首页图片
	private String h_pic_url;//首页缩略图
	private String xh_pic_url;//首页缩略更缩略图
	/**
	 * The default size is a plain int, so a missing value reads as 0 rather than null.
	 */
	private int default_pic_height;//首页图片资源默认高度
	private int default_pic_width;//首页图片资源默认宽度
	/**
	 * The previous and next IDs are held as strings and stay null until they are set.
	 */
	private String forwardId;//上个特卖ID
	private String nextId;//下个特卖ID
	/**
	 * The list is held by reference, so the getter returns the same list the setter received.
	 */
	private java.util.List<Tidecheap> tidecheapList;//商品列表信息
	public String getLead() {
		return lead;
	}
	public void setLead(String lead) {
		this.lead = lead;
	}
	public java.util.List<Tidecheap> getTidecheapList() {
		return tidecheapList;
	}
	public void setTidecheapList(java.util.List<Tidecheap> tidecheapList) {
		this.tidecheapList = tidecheapList;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The getter keeps the field's underscore, so the JavaBeans property name is m_pic_url and not
	 * mPicUrl.
	 */
	public String getM_pic_url() {
		return m_pic_url;
	}
	public void setM_pic_url(String m_pic_url) {
		this.m_pic_url = m_pic_url;
	}
	public String getH_pic_url() {
		return h_pic_url;
	}
	public void setH_pic_url(String h_pic_url) {
		this.h_pic_url = h_pic_url;
	}
	public String getXh_pic_url() {
		return xh_pic_url;
	}
	public void setXh_pic_url(String xh_pic_url) {
		this.xh_pic_url = xh_pic_url;
	}
	public int getDefault_pic_height() {
		return default_pic_height;
	}
	public void setDefault_pic_height(int default_pic_height) {
		this.default_pic_height = default_pic_height;
	}
	public int getDefault_pic_width() {
		return default_pic_width;
	}
	public void setDefault_pic_width(int default_pic_width) {
		this.default_pic_width = default_pic_width;
	}

}
