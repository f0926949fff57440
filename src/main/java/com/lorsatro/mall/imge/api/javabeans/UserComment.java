/*
 * One comment: the author's nick and icon, the content, and its time as a long; read-only, as no
 * setter exists.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 一条用户评论: time is a number (0 when unknown).
 */
public class UserComment extends ApiPacket {

	private String user_nick;
	private long time;
	private String content;
	private String user_icon_url;

	public String getUser_nick() {
		return user_nick;
	}

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getUser_icon_url() {
		return user_icon_url;
	}

}
