/*
 * Monthly score reply holding the total score plus the points gained and used this month, all as
 * ints.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class ScoreRecordMonthData extends ApiResponse{
	
	/**
	 * 总积分
	 */
	private int total_score;
	
	/**
	 * 本月获得的积分
	 */
	private int month_payin;
	
	/**
	 * 本月实用的积分
	 */
	private int month_payout;

	public int getTotal_score() {
		// Nothing ties total_score to the two monthly figures; each is stored exactly as received.
		return total_score;
	}

	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}

	public int getMonth_payin() {
		return month_payin;
	}

	public void setMonth_payin(int month_payin) {
		this.month_payin = month_payin;
	}

	public int getMonth_payout() {
		return month_payout;
	}

	public void setMonth_payout(int month_payout) {
		this.month_payout = month_payout;
	}
	
}
