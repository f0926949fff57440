/*
 * One sticker, stored as an ORMLite row keyed and indexed by sticker_id, or built from a JSON
 * object. The status and raw columns are public and updated after construction. raw holds the
 * absolute path passed to setRaw.
 */
package com.lorsatro.diy.model;

import com.j256.ormlite.field.DatabaseField;
import com.lorsatro.diy.api.JsonHandler;

import org.json.JSONObject;

public class StickerItem {
	@DatabaseField(index = true, id = true)
	private int sticker_id;
	@DatabaseField
	private int group_id;

	@DatabaseField
	private String image_md5;
	@DatabaseField
	private String image_url;

	/**
	 * Starts at 0; other values are set from outside through setStatus.
	 */
	@DatabaseField
	public int status = 0;
	@DatabaseField
	public String raw;

	/**
	 * No-argument constructor that ORMLite uses to create objects when it reads rows.
	 */
	public StickerItem() {
	}

	public StickerItem(String baseUrl, JSONObject json) {
		sticker_id = JsonHandler.parseInt(json, "id");
		group_id = JsonHandler.parseInt(json, "group_id");
		image_md5 = JsonHandler.parseString(json, "image_md5");
		// The URL is baseUrl followed directly by the JSON value, with nothing inserted between
		// them.
		image_url = baseUrl
				+ JsonHandler.parseString(json, "image_url");
	}

	public String getImageMd5() {
		return image_md5;
	}

	public String getImageUrl() {
		return image_url;
	}

	public int getGroupId() {
		return group_id;
	}

	public int getId() {
		return sticker_id;
	}

	public void setStatus(int status) {
	    this.status = status;
    }

    public void setRaw(String absolutePath) {
        raw = absolutePath;
    }

    public String getRaw() {
        return raw;
    }

    public int getStatus() {
        return status;
    }
}
