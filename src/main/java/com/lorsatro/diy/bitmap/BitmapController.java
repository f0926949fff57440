/*
 * Process-wide bitmap cache keyed by strings. Entries are stored under the key's hashCode, and a
 * second map keeps the full key so get can reject a different key with the same hash. release
 * recycles every cached bitmap through BitmapUtils and empties both maps.
 */
package com.lorsatro.diy.bitmap;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapController {

    private Map<Integer, Bitmap> mBitmaps;

    private Map<Integer, String> mKeys;

    private static BitmapController mInstance;

    public static BitmapController getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapController();
        }
        return mInstance;
    }

    private BitmapController() {
        mBitmaps = new ConcurrentHashMap<Integer, Bitmap>();
        mKeys = new ConcurrentHashMap<Integer, String>();
    }

    public boolean isLoaded(String key) {
        return BitmapUtils.isValid(get(key));
    }

    /**
     * A key whose hash matches an existing entry replaces it, since both maps are indexed by hash.
     */
    public void put(String key, Bitmap bitmap) {
        int hash = key.hashCode();
        synchronized (mBitmaps) {
            mBitmaps.put(hash, bitmap);
            mKeys.put(hash, key);
        }
    }

    public Bitmap get(String key) {
        int hash = key.hashCode();
        synchronized (mBitmaps) {
            // Collision guard: "Aa" and "BB" share hash 2112, so after put("Aa") a get("BB")
            // returns null instead of the wrong bitmap.
            if (!key.equals(mKeys.get(hash))) {
                return null;
            }
            return mBitmaps.get(hash);
        }
    }

    public void release() {
        Iterator<Map.Entry<Integer, Bitmap>> iter = mBitmaps.entrySet()
                .iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, Bitmap> entry = iter.next();
            Bitmap bitmap = entry.getValue();
            BitmapUtils.recycle(bitmap);
        }
        mBitmaps.clear();
        mKeys.clear();
    }
}
