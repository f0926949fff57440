package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * 专题详情的一段: each goosList (sic) entry is a string array (title, ..., price, ...).
 */
public class SpecialInfoList extends ApiPacket {

	private String title;
	private String describe;
	private List<String[]> goosList;
	private String more;
	private String keyword;

	public String getTitle() {
		return title;
	}

	public String getDescribe() {
		return describe;
	}

	public List<String[]> getGoosList() {
		return goosList;
	}

	public String getMore() {
		return more;
	}

	public String getKeyword() {
		return keyword;
	}

}
