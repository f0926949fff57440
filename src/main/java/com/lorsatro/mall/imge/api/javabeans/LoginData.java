/*
 * Holds a login reply as plain properties on top of ApiPacket: profile text, contact details,
 * order and score figures, check-in and coupon flags, and the access token. Every field has one
 * getter and one setter, with no checks or logic between them. Some counts are kept as text and
 * others as numbers: not_paid, paid, total_score and checkin_days are strings, while checkin,
 * coupons and coupon_multi are ints. Callers must parse the string fields before doing any
 * arithmetic on them.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 登陆
 */
public class LoginData extends ApiPacket {
	/**
	 * String fields stay null until they are set. A numeric-looking value such as total_score is
	 * stored exactly as it arrived.
	 */
	private String sex;
	private String user_name;
	private String user_phone;
	private String default_addr;
	private String user_qq;
	private String level_icon_url;
	private String not_paid;
	private String paid;
	private String total_score;
	private String checkin_days;
	private String share_content;
	/**
	 * The int fields default to 0 when nothing sets them. A reply that leaves one out therefore
	 * reads as 0, not as missing.
	 */
	private int checkin;
	private int coupons;
	private int coupon_multi;
	
	/**
	 * These two ints are separate from user_email and user_phone. They are read and written only
	 * through their own getters and setters.
	 */
	private int user_email_v;
	private int user_phone_v;
	
	/** 验证码 */
	private String authcode;
	private String user_icon_url;
	private String user_id;
	private String user_nick;
	private String user_email;
	private String access_token;
	/** 密码 */
	private String password;
	/**
	 * 0表示不可使用,1表示可使用
	 */
	
	public int getCoupon_multi() {
		// Returns the stored int as it is. The 0/1 meaning in the note above is not checked, so
		// any other value passes through.
		return coupon_multi;
	}
	public void setCoupon_multi(int coupon_multi) {
		this.coupon_multi = coupon_multi;
	}
	public int getCoupons() {
		return coupons;
	}
	public void setCoupons(int coupons) {
		  this.coupons = coupons;
	}
	
	public int getUser_email_v() {
		return user_email_v;
	}
	public void setUser_email_v(int user_email_v) {
		this.user_email_v = user_email_v;
	}
	public int getUser_phone_v() {
		return user_phone_v;
	}
	public void setUser_phone_v(int user_phone_v) {
		this.user_phone_v = user_phone_v;
	}
	/**
	 * @return the authcode
	 */
	public String getAuthcode() {
		return authcode;
	}
	/**
	 * @param authcode the authcode to set
	 */
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getShare_content() {
		return share_content;
	}
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getDefault_addr() {
		return default_addr;
	}
	public void setDefault_addr(String default_addr) {
		this.default_addr = default_addr;
	}
	public String getUser_qq() {
		return user_qq;
	}
	public void setUser_qq(String user_qq) {
		this.user_qq = user_qq;
	}
	public String getLevel_icon_url() {
		return level_icon_url;
	}
	public void setLevel_icon_url(String level_icon_url) {
		this.level_icon_url = level_icon_url;
	}
	public int getCheckin() {
		return checkin;
	}
	public void setCheckin(int checkin) {
		this.checkin = checkin;
	}
	public String getNot_paid() {
		return not_paid;
	}
	public void setNot_paid(String not_paid) {
		this.not_paid = not_paid;
	}
	public String getPaid() {
		return paid;
	}
	public void setPaid(String paid) {
		this.paid = paid;
	}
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
	public String getUser_icon_url() {
		return user_icon_url;
	}
	public void setUser_icon_url(String user_icon_url) {
		this.user_icon_url = user_icon_url;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_nick() {
		return user_nick;
	}
	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}
	public String getUser_email() {
		return user_email;
	}
	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	@Override
	public String toString() {
		// Builds one line from only six fields: user_id, user_nick, user_email, password,
		// access_token and user_icon_url. A null field prints as the text null through string
		// concatenation.
		return "LoginData=[userId="+user_id + ",userNick=" + user_nick
				+ ",userEmail="+user_email+",userPassword="+password+
				",access_token="+access_token+ ",user_icon_url="+user_icon_url+"]";
	}

}
