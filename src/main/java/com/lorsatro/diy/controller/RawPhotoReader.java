package com.lorsatro.diy.controller;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lorsatro.diy.photoloader.DiscCache;
import com.lorsatro.diy.photoloader.PhotoLoaderTask;

import java.io.File;

public class RawPhotoReader {
    public static Bitmap readPhoto(String uri, int maxSize) {
        
        Uri mUri = Uri.parse(uri);
        String scheme = mUri.getScheme();

        if (scheme.equals("file")) {
            File file = new File(uri.replaceFirst(scheme + "://", ""));
            return PhotoLoaderTask.readFileBitmap(file, maxSize);
            
        } else {
            File file = DiscCache.get(uri);
            return PhotoLoaderTask.readFileBitmap(file, maxSize);
        }
    }
}
