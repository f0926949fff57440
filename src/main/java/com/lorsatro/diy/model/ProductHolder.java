/*
 * Process-wide holder for the current product and for a cache that maps names to bitmaps. The
 * single instance is created lazily, and releasePhotoBook recycles every cached bitmap before
 * emptying the cache.
 */
package com.lorsatro.diy.model;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Set;

public class ProductHolder {
    private static ProductHolder mHolder;
    private AbsProduct mProduct;
    private HashMap<String, Bitmap> mPhotoBookImgs = new HashMap<String, Bitmap>();

    /**
     * Creates the one instance on the first call and returns that same instance afterwards.
     */
    public static ProductHolder getInstance() {
        if (mHolder == null) {
            mHolder = new ProductHolder();
        }
        return mHolder;
    }

    public void setProduct(AbsProduct product) {
        mProduct = product;
    }


    public Bitmap getPhotoBookImage(String name) {
        return mPhotoBookImgs.get(name);
    }

    public void setPhotoBookImage(String name, Bitmap bitmap) {
        mPhotoBookImgs.put(name, bitmap);
    }

    /**
     * Bitmaps are recycled before the map is cleared, so any bitmap obtained earlier from
     * getPhotoBookImage must not be drawn after this call.
     */
    public void releasePhotoBook() {
        if (!mPhotoBookImgs.isEmpty()) {
            Set<String> keys = mPhotoBookImgs.keySet();
            for (String key : keys) {
                Bitmap bitmap = mPhotoBookImgs.get(key);
                bitmap.recycle();
            }
        }
        mPhotoBookImgs.clear();
    }
}
