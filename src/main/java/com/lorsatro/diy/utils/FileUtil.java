package com.lorsatro.diy.utils;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * File helpers of the diy stores and the gallery. None of them throws.
 */
public class FileUtil {

    private static final String FILE_SCHEME = "file://";

    /**
     * True when the file behind a path or a file:// uri decodes as an image; only the bounds are
     * read, so no pixel memory is used. A missing file or any other content gives false.
     */
    public static boolean isImage(String uri) {
        if (uri == null) {
            return false;
        }
        String path = uri.startsWith(FILE_SCHEME) ? uri.substring(FILE_SCHEME.length()) : uri;
        if (!new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Deletes the folder with everything in it; a missing folder is left alone.
     */
    public static void removeDir(File dir) {
        Util.clearDir(dir);
    }

    /**
     * Deletes one file; a missing file or a folder is left alone.
     */
    public static void removeFile(String absPath) {
        File file = new File(absPath);
        if (file.isFile()) {
            file.delete();
        }
    }
}
