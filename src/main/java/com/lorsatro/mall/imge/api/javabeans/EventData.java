package com.lorsatro.mall.imge.api.javabeans;

/**
 * An event ad: id, picture, link and how long it runs (remaining, in milliseconds).
 */
public class EventData extends ApiPacket {

	private int id;
	private String image;
	private String url;
	private long remaining;

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getRemaining() {
		return remaining;
	}
}
