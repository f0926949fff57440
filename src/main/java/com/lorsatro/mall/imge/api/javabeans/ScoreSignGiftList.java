package com.lorsatro.mall.imge.api.javabeans;

/**
 * One gift of ScoreSignData.gift_list. state 0 means it can no longer be exchanged.
 */
public class ScoreSignGiftList extends ApiPacket {

	private String title;
	private String price;
	private String score;
	private String num;
	private String default_pic;
	private int state;

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getScore() {
		return score;
	}

	public String getNum() {
		return num;
	}

	public String getDefault_pic() {
		return default_pic;
	}

	public int getState() {
		return state;
	}
}
