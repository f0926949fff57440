package com.lorsatro.mall.imge.api.javabeans;

/**
 * One entry of the score history; dec tells whether score was earned or spent.
 */
public class ScoreRecordData extends ApiPacket {

	private String title;
	private String time;
	private String dec;
	private String score;
	private String icon_url;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getDec() {
		return dec;
	}

	public String getScore() {
		return score;
	}

	public String getIcon_url() {
		return icon_url;
	}
}
