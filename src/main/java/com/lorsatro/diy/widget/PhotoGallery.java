/*
 * Holds a photo click listener on a frame layout and defines nested Album and Photo value holders
 * whose thumbnail getters fall back step by step. Album and Photo are inner classes, so each
 * instance is created through an enclosing gallery instance.
 */
package com.lorsatro.diy.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PhotoGallery extends FrameLayout {

	private OnPhotoClickListener mListener;

	public void setOnPhotoClickListener(OnPhotoClickListener listener) {
		this.mListener = listener;
	}

	public PhotoGallery(Context context) {
		this(context, null);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnPhotoClickListener {

		boolean onPhotoClick(String photoUrl);
	}

	public class Album {
		private String mAlbumName;
		private String mCoverUrl;

		private List<Photo> mPhotoList;

		public Album(String albumName) {
			this.mAlbumName = albumName;
			this.mPhotoList = new ArrayList<Photo>();
		}

		/**
		 * Keeps the given list reference rather than copying it; a null list is tolerated by
		 * getAlbumThumb, which then returns null unless a cover URL is set.
		 */
		public void setPhotos(List<Photo> photos) {
			this.mPhotoList = photos;
		}

		public String getAlbumName() {
			return mAlbumName;
		}

		/**
		 * Picks in order: the cover URL if non-empty, else the first photo's thumbnail (itself
		 * falling back to that photo's full URL), else null.
		 */
		public String getAlbumThumb() {
			if (!TextUtils.isEmpty(mCoverUrl)) {
				return mCoverUrl;
			} else if (mPhotoList != null && !mPhotoList.isEmpty()) {
				return mPhotoList.get(0).getThumbUrl();
			}
			return null;
		}
	}

	public class Photo {
		private String mUrl;
		private String mThumbUrl;

		public Photo(String url) {
			this(url, null);
		}

		public Photo(String url, String thumbUrl) {
			this.mUrl = url;
			this.mThumbUrl = thumbUrl;
		}

		public String getPhotoUrl() {
			return mUrl;
		}

		public String getThumbUrl() {
			// TextUtils.isEmpty treats null and the empty string alike, so Photo(url) and
			// Photo(url, "") both return the full URL here.
			if (!TextUtils.isEmpty(mThumbUrl)) {
				return mThumbUrl;
			} else {
				return mUrl;
			}
		}
	}
}
