/*
 * Holds one coupon, filled from a JSON object through JsonHandler lookups, and passes it between
 * Android components as a Parcelable. The nested coupon_type object becomes a CouponTypeObj. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsatro.diy.api.JsonHandler;

import org.json.JSONObject;

public class CouponObj implements Parcelable {
	public int mId;
	public int mUsedCount;
	public String mDesc;
	public String mState;
	public CouponTypeObj mCouponType;
	public String mCode;
	public int mCouponTypeId;

	/**
	 * Leaves every field at its Java default: 0 for the ints and null for the strings and coupon
	 * type.
	 */
	public CouponObj(){}
	public CouponObj(JSONObject obj) {
		mId = JsonHandler.parseInt(obj, "id");
		mUsedCount = JsonHandler.parseInt(obj, "used_count");
		mDesc = JsonHandler.parseString(obj, "description");
		mState = JsonHandler.parseString(obj, "state");
		// Whatever parseJson returns for coupon_type goes straight to the CouponTypeObj
		// constructor, so a missing key is handled there.
		JSONObject tp = JsonHandler.parseJson(obj, "coupon_type");
		mCouponType = new CouponTypeObj(tp);
		mCode = JsonHandler.parseString(obj, "code");
		mCouponTypeId = JsonHandler.parseInt(obj, "coupon_type_id");
	}

	public static final Parcelable.Creator<CouponObj> CREATOR = new Parcelable.Creator<CouponObj>() {
		@Override
		public CouponObj createFromParcel(Parcel dest) {
			return new CouponObj(dest);
		}

		@Override
		public CouponObj[] newArray(int size) {
			return new CouponObj[size];
		}
	};

	/**
	 * Reads int, int, string, string, parcelable, string, int to mirror writeToParcel; moving one
	 * step shifts every later field.
	 */
	public CouponObj(Parcel dest) {
		mId = dest.readInt();
		mUsedCount = dest.readInt();
		mDesc = dest.readString();
		mState = dest.readString();
		// The class loader lets readParcelable find CouponTypeObj's CREATOR.
		mCouponType = dest.readParcelable(CouponTypeObj.class.getClassLoader());
		mCode = dest.readString();
		mCouponTypeId = dest.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(mUsedCount);
		dest.writeString(mDesc);
		dest.writeString(mState);
		dest.writeParcelable(mCouponType, flags);
		dest.writeString(mCode);
		dest.writeInt(mCouponTypeId);
	}
}
