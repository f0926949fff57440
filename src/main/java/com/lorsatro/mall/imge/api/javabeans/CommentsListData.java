/*
 * Holds one page of comments and a count as Gson fills them; if the list is missing from the JSON
 * it stays null.
 */
package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * 商品评论列表
 */
public class CommentsListData extends ApiPacket {

	private List<UserComment> userCommentList;
	private int count;

	public List<UserComment> getUserCommentList() {
		return userCommentList;
	}

	public int getCount() {
		return count;
	}

}
