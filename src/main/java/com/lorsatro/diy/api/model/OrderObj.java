/*
 * Models one order, built from a JSON object whose coupons, products and state_history arrays
 * become CouponObj, ProductObj and StateHistoryObj lists. writeToParcel fixes the parcel layout
 * and the Parcel constructor mirrors it field by field. Upload progress comes from mUploadStatus,
 * set from outside, and isUploading() derives a flag from it. getCategory reads the first
 * product's category.
 */
package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsatro.diy.api.JsonHandler;
import com.lorsatro.mall.imge.service.UploadService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderObj implements Parcelable {

	public int mOrderId;
	public int mReprintOrderId;
	public String mPlatform;
	public String mChannel;
	public boolean mIsGift;
	public String mState;
	public float mExpressPrice;
	public float mOriginalPrice;
	public float mPrice;
	public String mPriceDesc;
	public ArrayList<CouponObj> mCoupons;
	public int mUserId;
	public int mPaymentId;
	public int mAddressId;
	/**
	 * Set by the Parcel constructor; the JSON constructor leaves it null.
	 */
	public AddressObj mAddress;
	public ArrayList<ProductObj> mProducts;
	public ArrayList<StateHistoryObj> mStateHistory;
	public UploadService.UploadStatus mUploadStatus;
	/**
	 * Cached result of isUploading(); starts false and keeps its last value while mUploadStatus is
	 * null. Neither upload field is parcelled, so a copy read back has a null status and this flag
	 * false.
	 */
	public boolean isUploading = false;

	/**
	 * Returns true when the status is UPLOADING or READY; any other status resets the cached flag
	 * to false on the next call.
	 */
	public boolean isUploading() {
		if(mUploadStatus != null){
			isUploading = (mUploadStatus.mStatus == UploadService.Status.UPLOADING)
					|| (mUploadStatus.mStatus == UploadService.Status.READY);
		}
		
		return isUploading;
	}
	
	public OrderObj(Parcel in) {
		mOrderId = in.readInt();
		mReprintOrderId = in.readInt();
		mPlatform = in.readString();
		mChannel = in.readString();
		// The boolean travels as a byte, 1 for true and 0 for false, matching writeByte below.
		mIsGift = (in.readByte() == 1);
		mState = in.readString();
		mExpressPrice = in.readFloat();
		mOriginalPrice = in.readFloat();
		mPrice = in.readFloat();
		mPriceDesc = in.readString();
		// readTypedList fills an existing list, so each list is created before its read.
		mCoupons = new ArrayList<CouponObj>();
		in.readTypedList(mCoupons, CouponObj.CREATOR);
		mUserId = in.readInt();
		mPaymentId = in.readInt();
		mAddressId = in.readInt();
		mAddress = in.readParcelable(AddressObj.class.getClassLoader());
		mProducts = new ArrayList<>();
		in.readTypedList(mProducts, ProductObj.CREATOR);
		mStateHistory = new ArrayList<>();
		in.readTypedList(mStateHistory, StateHistoryObj.CREATOR);
	}

	public OrderObj(JSONObject obj) {
		mOrderId = JsonHandler.parseInt(obj, "id");
		mReprintOrderId = JsonHandler.parseInt(obj, "reprint_order_id");
		mPlatform = JsonHandler.parseString(obj, "platform");
		mChannel = JsonHandler.parseString(obj, "channel");
		mIsGift = JsonHandler.parseBoolean(obj, "is_gift");
		mState = JsonHandler.parseString(obj, "state");
		mExpressPrice = JsonHandler.parseFloat(obj, "express_price");
		mOriginalPrice = JsonHandler.parseFloat(obj, "original_price");
		mPrice = JsonHandler.parseFloat(obj, "price");
		mPriceDesc = JsonHandler.parseString(obj, "price_description");

		// Each coupon object is converted in array order, and the same pattern follows for
		// products and state history.
		List<JSONObject> list = JsonHandler.parseList(obj, "coupons");
		mCoupons = new ArrayList<>();
		for (JSONObject o : list) {
			mCoupons.add(new CouponObj(o));
		}

		mUserId = JsonHandler.parseInt(obj, "user_id");
		mPaymentId = JsonHandler.parseInt(obj, "payment_id");
		mAddressId = JsonHandler.parseInt(obj, "address_id");

		List<JSONObject> lst = JsonHandler.parseList(obj, "products");
		mProducts = new ArrayList<>();
		for (JSONObject o : lst) {
			mProducts.add(new ProductObj(o));
		}

		List<JSONObject> hisobj = JsonHandler.parseList(obj, "state_history");
		mStateHistory = new ArrayList<>();
		for (JSONObject o : hisobj) {
			mStateHistory.add(new StateHistoryObj(o));
		}
	}

	public static final Parcelable.Creator<OrderObj> CREATOR = new Parcelable.Creator<OrderObj>() {
		@Override
		public OrderObj createFromParcel(Parcel source) {
			return new OrderObj(source);
		};

		@Override
		public OrderObj[] newArray(int size) {
			return new OrderObj[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout; each typed list is written with its CREATOR-readable
		// elements and read back with the matching CREATOR.
		dest.writeInt(mOrderId);
		dest.writeInt(mReprintOrderId);
		dest.writeString(mPlatform);
		dest.writeString(mChannel);
		dest.writeByte((byte) (mIsGift ? 1 : 0));
		dest.writeString(mState);
		dest.writeFloat(mExpressPrice);
		dest.writeFloat(mOriginalPrice);
		dest.writeFloat(mPrice);
		dest.writeString(mPriceDesc);
		dest.writeTypedList(mCoupons);
		dest.writeInt(mUserId);
		dest.writeInt(mPaymentId);
		dest.writeInt(mAddressId);
		dest.writeParcelable(mAddress, flags);
		dest.writeTypedList(mProducts);
		dest.writeTypedList(mStateHistory);
	}

	/**
	 * Returns null when there are no products; with products of categories "x" then "y" it returns
	 * "x".
	 */
	public String getCategory() {
		String category = null;
		if (mProducts != null && mProducts.size() > 0) {
			category = mProducts.get(0).mCategory;
		}
		return category;
	}

}
