package com.lorsatro.diy.store;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks stored files by name. Mode 0 keeps the names that start with the given text, so
 * "item_data" keeps "item_data-PhoneShell"; any other mode keeps only the exact name.
 */
public class StoreFileFilter implements FilenameFilter {

    public static final int MODE_PREFIX = 0;

    private final String mName;
    private final int mMode;

    public StoreFileFilter(String name, int mode) {
        mName = name;
        mMode = mode;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (mMode == MODE_PREFIX) {
            return filename.startsWith(mName);
        }
        return filename.equals(mName);
    }
}
