/*
 * Reply to a sign-in. It holds a describe text, share text, a share image and link, socre, and the
 * updated checkin_days and total_score. All of these are strings, so numeric ones must be parsed
 * before use.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 签到服务器返回的数据
 */
public class SignInData extends ApiPacket{

	private String describe;
	private String share;
	private String share_image; //图片
	private String share_url;//分享链接
	/**
	 * socre is spelled as it stands, and its getter and setter use the same spelling. Renaming the
	 * field means renaming getSocre and setSocre too.
	 */
	private String socre;
	private String checkin_days;
	private String total_score;
	
	public String getTotal_score() {
		return total_score;
	}
	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}
	public String getCheckin_days() {
		return checkin_days;
	}
	public void setCheckin_days(String checkin_days) {
		this.checkin_days = checkin_days;
	}
	public String getShare_image() {
		return share_image;
	}
	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}
	public String getShare() {
		return share;
	}
	public void setShare(String share) {
		this.share = share;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getSocre() {
		return socre;
	}
	public void setSocre(String socre) {
		this.socre = socre;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	
}
