/*
 * Holds a photo's full URI and its thumbnail URI.
 */
package com.lorsatro.diy.gallery;

public class MediaItem {
    private String mThumbUri;
    private String mUri;

    public static MediaItem createFileItem(String file, long id) {
        MediaItem item = new MediaItem();
        item.mUri = "file://"+file;
        item.mThumbUri = "thumb://gallery/"+id;
        return item;
    }

    public static MediaItem createUrlItem(String uri, String thumb) {
        MediaItem item = new MediaItem();
        item.mUri = uri;
        item.mThumbUri = thumb;
        return item;
    }

    public String getUri() {
        return mUri;
    }
    public String getThumbUri() {
        return mThumbUri;
    }
}
