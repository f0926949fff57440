/*
 * Holds a title and content, plus the bucket and cover key from a nested thumbnail object, read
 * from JSON and carried as a Parcelable of four strings.
 */
package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsatro.diy.api.JsonHandler;

import org.json.JSONObject;

public class DescriptionObj implements Parcelable{
	public String mTitle;
	public String mContent;
	public String mBucket;
	public String mCoverKey;

	public DescriptionObj(JSONObject json) {
		mTitle = JsonHandler.parseString(json, "title");
		mContent = JsonHandler.parseString(json, "content");

		// Bucket and cover key come from the thumbnail sub-object, not the top level, and
		// parseJson's result is passed to parseString without a check.
		JSONObject thumb = JsonHandler.parseJson(json, "thumbnail");
		mBucket = JsonHandler.parseString(thumb, "bucket");
		mCoverKey = JsonHandler.parseString(thumb, "cover_key");
	}

	/**
	 * Reads title, content, bucket, cover key, the same order writeToParcel writes them.
	 */
	public DescriptionObj(Parcel dest) {
		mTitle = dest.readString();
		mContent = dest.readString();
		mBucket = dest.readString();
		mCoverKey = dest.readString();
	}

	public static final Parcelable.Creator<DescriptionObj> CREATOR = new Parcelable.Creator<DescriptionObj>() {
		public DescriptionObj createFromParcel(Parcel dest) {
			return new DescriptionObj(dest);
		}

		public DescriptionObj[] newArray(int size) {
			return new DescriptionObj[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mContent);
		dest.writeString(mBucket);
		dest.writeString(mCoverKey);
	}
}
