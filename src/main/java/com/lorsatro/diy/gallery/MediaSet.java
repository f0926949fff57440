/*
 * Album that groups MediaItems under a display name, with an optional album id, thumbnail URI and
 * count text.
 */
package com.lorsatro.diy.gallery;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaSet {
    private String mDisplayName;
    private String mThumbUri;
    private String mAlbumId;
    private String mCount;

    private ArrayList<MediaItem> mList;

    public MediaSet(String name) {
        this(name, null);
    }
    public MediaSet(String name, String id) {
        mDisplayName = name;
        mAlbumId = id;
        mList = new ArrayList<MediaItem>();
    }
    public String getDisplayName() {
        return mDisplayName;
    }
    public String getAlbumId() {
        return mAlbumId;
    }
    public void setThumbUri(String uri) {
        mThumbUri = uri;
    }
    public String getThumbUri() {
        return mThumbUri;
    }

    public void addItem(MediaItem item) {
        mList.add(item);
    }
    public void clearItem(MediaItem item) {
        mList.clear();
    }
    public void setItemCount(String count) {
        mCount = count;
    }
    public String getItemCount() {
        // A count set through setItemCount takes precedence; when it is null or empty, the number
        // of items is given, so 5 items and no count give 5.
        return TextUtils.isEmpty(mCount)?String.valueOf(mList.size()):mCount;
    }
    public List<MediaItem> getSet() {
        // Returns the live list, so a caller's changes to it change the album.
        return mList;
    }
}
