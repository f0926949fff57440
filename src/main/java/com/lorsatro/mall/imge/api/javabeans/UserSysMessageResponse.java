package com.lorsatro.mall.imge.api.javabeans;

/**
 * A system message: its title and its body as HTML (image_text).
 */
public class UserSysMessageResponse extends ApiPacket {

	private String title;
	private String image_text;

	public String getTitle() {
		return title;
	}

	public String getImage_text() {
		return image_text;
	}
}
