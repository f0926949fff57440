/*
 * Score reply holding the total score, the run of check-in days, the check-in state, a rule text,
 * and points for register, wx, email and phone. The numbers are ints that read 0 until they are
 * set. Every field has a plain getter and setter with no checks.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class ScoreMakeData extends ApiResponse{
	
	/**
	 * 个人总积分
	 */
	private int total_score;
	
	/**
	 * 连续签到天数
	 */
	private int checkin_days;
	
	/**
	 * 0没已签到,1已签到
	 */
	private int checkin;
	
	/**
	 * 描述
	 */
	private String rule;
	
	/**
	 * 注册分
	 */
	private int register;

	/**
	 * 微信分
	 */
	private int wx;

	/**
	 * 邮箱分
	 */
	private int email;

	/**
	 * 手机分
	 */
	private int phone;
	
	
	public String getRule() {
		return rule;
	}

	public int getTotal_score() {
		return total_score;
	}

	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}

	public int getCheckin_days() {
		return checkin_days;
	}

	public void setCheckin_days(int checkin_days) {
		this.checkin_days = checkin_days;
	}

	public int getCheckin() {
		// Returns the raw int. The 0/1 meaning noted above is not enforced, so other values pass
		// through unchanged.
		return checkin;
	}

	public void setCheckin(int checkin) {
		this.checkin = checkin;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
	public int getRegister() {
		return register;
	}

	public void setRegister(int register) {
		this.register = register;
	}

	public int getWx() {
		return wx;
	}

	public void setWx(int wx) {
		this.wx = wx;
	}

	public int getEmail() {
		return email;
	}

	public void setEmail(int email) {
		this.email = email;
	}

	public int getPhone() {
		return phone;
	}

	public void setPhone(int phone) {
		this.phone = phone;
	}
	
}
