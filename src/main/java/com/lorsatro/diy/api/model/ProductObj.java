/*
 * Models one product of an order, built from JSON with its items, a description and a delivery
 * option, and carried as a Parcelable. The description arrives as a string that must be parsed
 * again before DescriptionObj can read it. The Parcel constructor reads fields in the order
 * writeToParcel writes them, including nested parcelables.
 */
package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorsatro.diy.api.JsonHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductObj implements Parcelable {
	public int mProductId;
	public int mSupplierId;
	public int mCount;
	public String mCategory;
	public ArrayList<ItemObj> mItems;
	public DescriptionObj mDesc;
	public String mState;
	public ExpressObj mExpress;
	public float mUnitPrice;

	public ProductObj(JSONObject obj) {
		mProductId = JsonHandler.parseInt(obj, "id");
		mSupplierId = JsonHandler.parseInt(obj, "supplier_id");
		mCount = JsonHandler.parseInt(obj, "count");
		mCategory = JsonHandler.parseString(obj, "product_category");

		// The list exists even when the items array yields nothing, so callers get an empty list
		// rather than null.
		mItems = new ArrayList<>();
		List<JSONObject> list = JsonHandler.parseList(obj, "items");
		for (JSONObject o : list) {
			mItems.add(new ItemObj(o));
		}

		// the description arrives as a JSON-encoded string
		String strDesc = JsonHandler.parseString(obj, "description");
		// An empty or missing description leaves mDesc null; otherwise the string is turned into a
		// JSON object and then read.
		if (!TextUtils.isEmpty(strDesc)) {
			mDesc = new DescriptionObj(JsonHandler.parse(strDesc));
		}
		mState = JsonHandler.parseString(obj, "state");
		// Whatever parseJson returns for express is passed straight to ExpressObj.
		mExpress = new ExpressObj(JsonHandler.parseJson(obj, "express"));
		mUnitPrice = JsonHandler.parseFloat(obj, "unit_price");

	}

	/**
	 * Reads three ints, a string, the item list, the description, a string, the express object and
	 * a float, matching writeToParcel.
	 */
	public ProductObj(Parcel dest) {
		mProductId = dest.readInt();
		mSupplierId = dest.readInt();
		mCount = dest.readInt();
		mCategory = dest.readString();

		mItems = new ArrayList<>();
		dest.readTypedList(mItems, ItemObj.CREATOR);
		// A null mDesc written by writeParcelable comes back as null here.
		mDesc = dest.readParcelable(DescriptionObj.class.getClassLoader());
		mState = dest.readString();
		mExpress = dest.readParcelable(ExpressObj.class.getClassLoader());
		mUnitPrice = dest.readFloat();
	}

	public static final Parcelable.Creator<ProductObj> CREATOR = new Parcelable.Creator<ProductObj>() {
		public ProductObj createFromParcel(Parcel dest) {
			return new ProductObj(dest);
		}

		public ProductObj[] newArray(int size) {
			return new ProductObj[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mProductId);
		dest.writeInt(mSupplierId);
		dest.writeInt(mCount);
		dest.writeString(mCategory);
		dest.writeTypedList(mItems);
		dest.writeParcelable(mDesc, flags);
		dest.writeString(mState);
		dest.writeParcelable(mExpress, flags);
		dest.writeFloat(mUnitPrice);
	}
}
