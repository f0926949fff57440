/*
 * Detail of one special: its cover picture, share link, title, lead text and sections, plus the
 * ids of its neighbouring specials for moving between them.
 */
package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * 专题详情: forwardId and nextId are the previous and next specials.
 */
public class SpecialDetailData extends ApiPacket {

	private String default_pic;
	private String share_url;
	private String top_title;
	private String forwardId;
	private String nextId;
	/**
	 * Each entry is one section, with its own title, description and goods.
	 */
	private List<SpecialInfoList> specialInfoList;
	private String lead;

	public String getDefault_pic() {
		return default_pic;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getTop_title() {
		return top_title;
	}

	public String getForwardId() {
		return forwardId;
	}

	public String getNextId() {
		return nextId;
	}

	public List<SpecialInfoList> getSpecialInfoList() {
		return specialInfoList;
	}

	public String getLead() {
		return lead;
	}

}
