package com.lorsatro.diy.model;

import com.lorsatro.diy.api.JsonHandler;

import org.json.JSONObject;

/**
 * Sticker group read from a JSON object through JsonHandler. The icon and thumbnail URLs are made
 * absolute by prefixing baseUrl. setStatus attaches download progress as a pair of counts,
 * downloaded and all.
 */
public class StickerGroup {

	private String description;
	private String name;
	private int id;

	private String icon_url;
	private String thumbnail_url;

	private long downloaded;
	private long all;

	public StickerGroup(String baseUrl, JSONObject json) {
		description = JsonHandler.parseString(json, "description");
		name = JsonHandler.parseString(json, "name");
		id = JsonHandler.parseInt(json, "id");
		// Plain concatenation with no separator added, e.g. base "X/" and value "i.png" give
		// "X/i.png".
		icon_url = baseUrl
				+ JsonHandler.parseString(json, "icon_url");
		thumbnail_url = baseUrl
				+ JsonHandler.parseString(json, "thumbnail_url");
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getIconUrl() {
		return icon_url;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	/**
	 * Both counts are stored as given, with no check that downloaded stays within all.
	 */
	public void setStatus(long downloaded, long all) {
		this.all = all;
		this.downloaded = downloaded;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public long getAll() {
		return all;
	}
}
