/*
 * Holds one entry of an order's state history, a state name and its creation time string, read
 * from JSON and carried as a Parcelable.
 */
package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsatro.diy.api.JsonHandler;

import org.json.JSONObject;

public class StateHistoryObj implements Parcelable {
	public String mStateName;
	public String mCreateAt;

	/**
	 * Leaves both strings null.
	 */
	public StateHistoryObj(){}
	public StateHistoryObj(JSONObject obj) {
		mStateName = JsonHandler.parseString(obj, "state_name");
		mCreateAt = JsonHandler.parseString(obj, "created_at");
	}

	/**
	 * Reads the name and then the time, the same order writeToParcel writes them; swapping one
	 * side swaps the two values.
	 */
	public StateHistoryObj(Parcel dest) {
		mStateName = dest.readString();
		mCreateAt = dest.readString();
	}

	public static final Parcelable.Creator<StateHistoryObj> CREATOR = new Parcelable.Creator<StateHistoryObj>() {
		public StateHistoryObj createFromParcel(Parcel dest) {
			return new StateHistoryObj(dest);
		}

		public StateHistoryObj[] newArray(int size) {
			return new StateHistoryObj[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mStateName);
		dest.writeString(mCreateAt);
	}
}
