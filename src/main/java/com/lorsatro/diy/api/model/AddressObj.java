/*
 * Writes the id as an int and then six strings in writeToParcel, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence.
 */
package com.lorsatro.diy.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery address of an order. OrderObj writes it as a nested Parcelable, so the read order here
 * must match writeToParcel.
 */
public class AddressObj implements Parcelable {
    public int mId;
    public String mRecipient;
    public String mTelephone;
    public String mState;
    public String mCity;
    public String mDistrict;
    public String mDetailAddress;

    /**
     * Any of the six strings may come back null, since Parcel carries a null string through
     * writeString and readString.
     */
    public AddressObj(Parcel dest) {
        mId = dest.readInt();
        mRecipient = dest.readString();
        mTelephone = dest.readString();
        mState = dest.readString();
        mCity = dest.readString();
        mDistrict = dest.readString();
        mDetailAddress = dest.readString();
    }

    /**
     * Android calls createFromParcel when it unparcels an AddressObj, including when OrderObj
     * reads the nested address.
     */
    public static final Parcelable.Creator<AddressObj> CREATOR = new Parcelable.Creator<AddressObj>() {
        public AddressObj createFromParcel(Parcel dest) {
            return new AddressObj(dest);
        }

        public AddressObj[] newArray(int size) {
            return new AddressObj[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mRecipient);
        dest.writeString(mTelephone);
        dest.writeString(mState);
        dest.writeString(mCity);
        dest.writeString(mDistrict);
        dest.writeString(mDetailAddress);
    }
}
