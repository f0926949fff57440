/*
 * Holds a template id and the pixel rectangle of each of its photo blocks, in the order
 * PreviewRenderer uses as slot indices. updatePositions rebuilds the list from JSON whose "rect"
 * entries give min and max x and y as fractions, scaled by the given width and height and rounded.
 */
package com.lorsatro.diy.phone;

import android.graphics.Rect;

import com.lorsatro.diy.api.JsonHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TempItem {

	private String mTempId;
	private List<Rect> mList;

	public TempItem(String tempId) {
		mTempId = tempId;
		mList = new ArrayList<Rect>();
	}

	public String getTempId() {
		return mTempId;
	}

	/**
	 * Returns the live list rather than a copy; changes made through it change the template.
	 */
	public List<Rect> getTempPos() {
		return mList;
	}

	public Rect getRect(int pos) {
		return mList.get(pos);
	}

	public List<Rect> getRects() {
		return mList;
	}

	public int getBlockCount() {
		return mList.size();
	}

	/**
	 * Clears first so each call replaces the blocks; min_x 0.1 with width 720 gives left = 72.
	 */
	public void updatePositions(float width, float height, String data) {
		mList.clear();
		JSONObject json = JsonHandler.parse(data);
		List<JSONObject> rects = JsonHandler.parseList(json, "rect");
		for (JSONObject rect : rects) {
			Rect r = new Rect();
			r.left = Math.round(JsonHandler.parseFloat(rect, "min_x")
					* width);
			r.right = Math.round(JsonHandler.parseFloat(rect, "max_x")
					* width);
			r.top = Math.round(JsonHandler.parseFloat(rect, "min_y")
					* height);
			r.bottom = Math.round(JsonHandler.parseFloat(rect, "max_y")
					* height);
			mList.add(r);
		}
	}

}
