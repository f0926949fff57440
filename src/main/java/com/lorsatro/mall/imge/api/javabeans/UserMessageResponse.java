package com.lorsatro.mall.imge.api.javabeans;

/**
 * One message of the inbox. type: 0 system, 1 gift, 2 feedback reply, 3 prize; state 0 unread, 1
 * read; slected (sic) is the local edit-mode check.
 */
public class UserMessageResponse extends ApiPacket {

	private boolean slected;
	private String id;
	private int type;
	private String title;
	private int state;

	public boolean isSlected() {
		return slected;
	}

	public void setSlected(boolean slected) {
		this.slected = slected;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
