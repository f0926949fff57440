/*
 * Holds a delivery option's id, code, name and description, read from JSON and carried as a
 * Parcelable of one int and three strings.
 */
package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsatro.diy.api.JsonHandler;

import org.json.JSONObject;

public class ExpressObj implements Parcelable {
	public int mId;
	public String mExpressCode;
	public String mExpressName;
	public String mExpressDesc;

	public ExpressObj(JSONObject obj) {
		mId = JsonHandler.parseInt(obj, "id");
		mExpressCode = JsonHandler.parseString(obj, "express_code");
		mExpressName = JsonHandler.parseString(obj, "express_name");
		mExpressDesc = JsonHandler.parseString(obj, "description");
	}

	/**
	 * Reads the id first, then code, name and description, matching writeToParcel; reordering
	 * either side mismatches the strings.
	 */
	public ExpressObj(Parcel dest) {
		mId = dest.readInt();
		mExpressCode = dest.readString();
		mExpressName = dest.readString();
		mExpressDesc = dest.readString();
	}

	public static final Parcelable.Creator<ExpressObj> CREATOR = new Parcelable.Creator<ExpressObj>() {
		public ExpressObj createFromParcel(Parcel dest) {
			return new ExpressObj(dest);
		}

		public ExpressObj[] newArray(int size) {
			return new ExpressObj[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout that the Parcel constructor reads back.
		dest.writeInt(mId);
		dest.writeString(mExpressCode);
		dest.writeString(mExpressName);
		dest.writeString(mExpressDesc);
	}
}
