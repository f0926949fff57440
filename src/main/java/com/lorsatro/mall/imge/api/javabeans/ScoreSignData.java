/*
 * Sign-in reply with a list of ScoreSignGiftList entries, a rule text and an int checkin.
 */
package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

public class ScoreSignData extends ApiPacket{
	private List<ScoreSignGiftList> gift_list;
	private String rule;
	private int checkin;
	
	public int getCheckin() {
		return checkin;
	}
	public void setCheckin(int checkin) {
		this.checkin = checkin;
	}
	public List<ScoreSignGiftList> getGift_list() {
		// Returns null if no gift list was set.
		return gift_list;
	}
	public void setGift_list(List<ScoreSignGiftList> gift_list) {
		this.gift_list = gift_list;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	
	
}
