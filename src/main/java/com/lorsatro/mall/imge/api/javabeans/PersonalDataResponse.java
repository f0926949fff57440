/*
 * Holds a user-profile style payload as a mutable bean: each private field is written by its
 * setter and read back by its getter, with no validation, conversion or shared logic, so the
 * object keeps exactly the last value set. Everything else comes unchanged from ApiPacket. No call
 * order is required; an unset String field reads as null and an unset int field as 0.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class PersonalDataResponse extends ApiPacket{

    /**
     * Field names keep their underscores and each accessor pair is named from them, e.g.
     * access_token gives getAccess_token and setAccess_token, so renaming a field means renaming
     * both methods to keep the pair consistent.
     */
    private String access_token;
    private String authcode;
    private String user_qq;
    private String user_nick;
    private String user_email;
    /**
     * Kept as an int, so an unset value reads 0 rather than null; the same holds for user_phone_v,
     * coupons, coupon_multi and checkin.
     */
    private int user_email_v;
    private String user_phone;
    private int user_phone_v;
    private int coupons;
    private int coupon_multi;
    private String password;
    /**
     * paid, not_paid and total_score are Strings, so any numeric use needs parsing by the caller;
     * this class does none.
     */
    private String paid;
    private String not_paid;
    private String user_id;
    private String user_name;
    private String user_icon_url;
    private String level_icon_url;
    private String sex;
    private String total_score;
    private int checkin;
    /**
     * checkin_days is a String while checkin beside it is an int, so the two are set and read
     * independently of each other.
     */
    private String checkin_days;
    private String default_addr;
    private String zone;
    private String share_content;

    public String getAccess_token() {
        return access_token;
    }

    public String getAuthcode() {
        return authcode;
    }

    public int getCheckin() {
        return checkin;
    }

    public String getCheckin_days() {
        return checkin_days;
    }

    public int getCoupon_multi() {
        return coupon_multi;
    }

    public int getCoupons() {
        return coupons;
    }

    public String getDefault_addr() {
        return default_addr;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public String getNot_paid() {
        return not_paid;
    }

    public String getPaid() {
        return paid;
    }

    /**
     * Returns the stored password exactly as set, with no masking or transformation.
     */
    public String getPassword() {
        return password;
    }

    public String getSex() {
        return sex;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getUser_email() {
        return user_email;
    }

    public int getUser_email_v() {
        return user_email_v;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public int getUser_phone_v() {
        return user_phone_v;
    }

    public String getUser_qq() {
        return user_qq;
    }

    public String getZone() {
        return zone;
    }

    /// setter////
    public void setAccess_token(String access_token) {
        // Setters assign the argument directly, so null or empty input is stored as is and later
        // getters return it unchanged.
        this.access_token = access_token;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }

    public void setCheckin_days(String checkin_days) {
        this.checkin_days = checkin_days;
    }

    public void setCoupon_multi(int coupon_multi) {
        this.coupon_multi = coupon_multi;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public void setDefault_addr(String default_addr) {
        this.default_addr = default_addr;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public void setNot_paid(String not_paid) {
        this.not_paid = not_paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    /**
     * Any int is accepted here; no range is enforced.
     */
    public void setUser_email_v(int user_email_v) {
        this.user_email_v = user_email_v;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public void setUser_phone_v(int user_phone_v) {
        this.user_phone_v = user_phone_v;
    }

    public void setUser_qq(String user_qq) {
        this.user_qq = user_qq;
    }

    /**
     * Like every other setter, this overwrites the field without checks, so a second call replaces
     * the first value.
     */
    public void setZone(String zone) {
        this.zone = zone;
    }
}
