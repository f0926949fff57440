/*
 * A product holding an ordered list of Quark entries, each identified by file path, that can be
 * passed through a Parcel. Adding by path skips a path already present, while adding a Quark
 * object appends without checking. The page count is the list size. Parceling writes the draft
 * name and then the list, and the private constructor reads them back in that order.
 */
package com.lorsatro.diy.pcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.model.AbsProduct;
import com.lorsatro.diy.model.Quark;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;

import java.util.ArrayList;
import java.util.List;

public class PhotoCard extends AbsProduct implements Parcelable {

	/**
	 * Exposed to Gson; setList stores the caller's list reference itself, so later changes through
	 * either side are shared.
	 */
	@Expose
	public List<Quark> mList;

	public PhotoCard() {
		super("PhotoCard");
		mList = new ArrayList<Quark>();
	}

	public List<Quark> getList() {
		return mList;
	}

	public void setList(List<Quark> list) {
		mList = list;
	}

	public void clear() {
		mList.clear();
	}

	/**
	 * Only the first entry whose path equals the argument is removed; if no entry matches, the
	 * list is left unchanged.
	 */
	public void remove(String photo) {
		int pos = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getFilePath().equals(photo)) {
				pos = i;
				break;
			}
		}
		if (pos != -1) { // contains photo
			mList.remove(pos);
		}
	}

	public boolean containsPath(String path) {
		int pos = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getFilePath().equals(path)) {
				pos = i;
				break;
			}
		}
		return !(pos == -1);
	}

	/**
	 * Adding the same path twice keeps a single entry, because containsPath runs the same scan as
	 * remove.
	 */
	public void addCard(String path) {
		if (!containsPath(path)) {
			mList.add(new Quark(path));
		}
	}

	public void addCard(Quark card) {
		mList.add(card);
	}

	@Override
	public int getPageCount() {
		return mList.size();
	}

	@Override
	public String getProductTitle() {
		return WgcApp.getInstance().getString(R.string.make_photo_card);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDraftName);
		dest.writeTypedList(mList);
	}

	public static final Parcelable.Creator<PhotoCard> CREATOR = new Parcelable.Creator<PhotoCard>() {
		public PhotoCard createFromParcel(Parcel source) {
			return new PhotoCard(source);
		}

		public PhotoCard[] newArray(int size) {
			return new PhotoCard[size];
		}
	};

	/**
	 * The read order must match writeToParcel: the draft name first, then the typed list built
	 * through Quark.CREATOR.
	 */
	private PhotoCard(Parcel in) {
		super("PhotoCard");
		mDraftName = in.readString();
		mList = new ArrayList<Quark>();
		in.readTypedList(mList, Quark.CREATOR);
	}

	/**
	 * The type, mate name and group name getters return null, and the setters discard their
	 * argument.
	 */
	@Override
	public String getType() {
		return null;
	}

	@Override
	public String getMateName() {
		return null;
	}

	@Override
	public void setType(String mType) {
		
	}

	@Override
	public void setMateName(String mMateName) {
		
	}

	@Override
	public String getmGroupName() {
		return null;
	}
}
