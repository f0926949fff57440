package com.lorsatro.mall.imge.api.javabeans;

import java.io.Serializable;
import java.util.List;

/**
 * A gift message: the gift's picture and name, the contact text as HTML and the winners
 * (winninguser, one WinningUser each).
 */
public class GiftMessageResponse extends ApiPacket {

	private String default_pic;
	private String giftName;
	private String contact;
	private List<WinningUser> winninguser;

	public String getDefault_pic() {
		return default_pic;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getContact() {
		return contact;
	}

	public List<WinningUser> getWinninguser() {
		return winninguser;
	}

	/**
	 * One winner of the gift, as the winners list shows it: nick name and phone.
	 */
	public static class WinningUser implements Serializable {

		private static final long serialVersionUID = 1L;

		private String user_nick;
		private String user_phone;

		public String getUser_nick() {
			return user_nick;
		}

		public String getUser_phone() {
			return user_phone;
		}
	}
}
