package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the user's own invitation code.
 */
public class MyInvitationCodeRequest extends ApiRequest {

	private String uid;

	public void setUid(String uid) {
		this.uid = uid;
	}
}
