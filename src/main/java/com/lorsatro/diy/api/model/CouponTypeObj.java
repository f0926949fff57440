package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsatro.diy.api.JsonHandler;

import org.json.JSONObject;

/**
 * Type of a coupon: mType is CASH_COUPON, EXPRESS_COUPON or DISCOUNT_COUPON, mStrategy its amount
 * as the server writes it, mTypeName the name shown. CouponObj writes it as a nested Parcelable.
 */
public class CouponTypeObj implements Parcelable {
    public String mType;
    public String mStrategy;
    public String mTypeName;

    /**
     * A null object, as for a coupon without "coupon_type", gives empty strings.
     */
    public CouponTypeObj(JSONObject obj) {
        mType = JsonHandler.parseString(obj, "type");
        mStrategy = JsonHandler.parseString(obj, "strategy");
        mTypeName = JsonHandler.parseString(obj, "type_name");
    }

    public CouponTypeObj(Parcel dest) {
        mType = dest.readString();
        mStrategy = dest.readString();
        mTypeName = dest.readString();
    }

    public static final Parcelable.Creator<CouponTypeObj> CREATOR = new Parcelable.Creator<CouponTypeObj>() {
        public CouponTypeObj createFromParcel(Parcel dest) {
            return new CouponTypeObj(dest);
        }

        public CouponTypeObj[] newArray(int size) {
            return new CouponTypeObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mStrategy);
        dest.writeString(mTypeName);
    }
}
