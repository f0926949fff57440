/*
 * Holds one item's id, category and detail text, read from JSON and carried as a Parcelable.
 */
package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsatro.diy.api.JsonHandler;

import org.json.JSONObject;

public class ItemObj implements Parcelable {
	public int mItemId;
	public String mCategory;
	public String mDetailInfo;

	public ItemObj(JSONObject obj) {
		mItemId = JsonHandler.parseInt(obj, "id");
		mCategory = JsonHandler.parseString(obj, "item_category");
		mDetailInfo = JsonHandler.parseString(obj, "detail_info");
	}

	/**
	 * Reads the int id, then category and detail, in the same order writeToParcel writes them.
	 */
	public ItemObj(Parcel dest) {
		mItemId = dest.readInt();
		mCategory = dest.readString();
		mDetailInfo = dest.readString();
	}

	public static final Parcelable.Creator<ItemObj> CREATOR = new Parcelable.Creator<ItemObj>() {
		public ItemObj createFromParcel(Parcel dest) {
			return new ItemObj(dest);
		}

		public ItemObj[] newArray(int size) {
			return new ItemObj[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the layout the Parcel constructor depends on.
		dest.writeInt(mItemId);
		dest.writeString(mCategory);
		dest.writeString(mDetailInfo);
	}
}
