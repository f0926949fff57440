/*
 * Photo entry with a file path, an optional title, a panoramic flag and a generated photo name,
 * made Parcelable so it can be passed between components. writeToParcel writes path, title and
 * flag in that order, and the private Parcel constructor reads them back in the same order. Any
 * field added to one side must be added to the other at the same position.
 */
package com.lorsatro.diy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.utils.Util;

public final class Quark implements Parcelable{

    @Expose
    private String filePath;

    @Expose
    private String title;

    @Expose
    private boolean isPanoramic;

    @Expose
    private String photoName;

    /**
     * The title defaults to null.
     */
    public Quark(String filePath) {
        this(filePath, null);
    }

    public Quark(String filePath, String title) {
        this.filePath = filePath;
        this.title = title;
        this.isPanoramic = false;
        // Each new instance gets a key from Util.createUniquePhotoKey when it is created.
        photoName = Util.createUniquePhotoKey();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPanoramic() {
        return false;
    }

    public void setPanoramic(boolean isPanoramic) {
        this.isPanoramic = isPanoramic;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeString(title);
		// The flag is written as one byte, 1 for true and 0 for false, matching the == 1 test when
		// it is read back.
		dest.writeByte((byte) (isPanoramic ? 1 : 0));
	}
	
	public static final Parcelable.Creator<Quark> CREATOR = new Parcelable.Creator<Quark>() {

		@Override
		public Quark createFromParcel(Parcel source) {
			return new Quark(source);
		}

		@Override
		public Quark[] newArray(int size) {
			return new Quark[size];
		}
		
	};
	
	private Quark(Parcel p) {
		filePath = p.readString();
		title = p.readString();
		isPanoramic = p.readByte() == 1;
	}


    /**
     * Sets path and title to empty strings rather than null and clears the flag; photoName keeps
     * its value.
     */
    public void reset() {
        filePath = "";
        title = "";
        isPanoramic = false;
    }
}
