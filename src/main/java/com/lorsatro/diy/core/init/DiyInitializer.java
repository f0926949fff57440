package com.lorsatro.diy.core.init;

import android.app.Application;

import com.lorsatro.diy.photoloader.DiscCache;

/**
 * Prepares the diy storage when the application starts, before any screen loads a photo.
 */
public class DiyInitializer {

    /**
     * Sets the folder of the disk cache that PhotoLoader downloads http photos into and
     * RawPhotoReader reads them back from; without it DiscCache builds paths from a null folder.
     */
    public static void init(Application application) {
        DiscCache.initialize(application);
    }
}
