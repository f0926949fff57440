/*
 * Keeps a pool of URIs and a map from each URI to its decoded bitmap. It asks PhotoLoader to load
 * each new URI at mPreloadSize, and it stores a result only if that URI is still in the pool.
 * After each reported load it counts how many pooled URIs have a bitmap and sends observers that
 * count with the pool size. When every URI is loaded, it also sends onInvalidate. replace and
 * reset recycle the bitmaps they drop, and release recycles all bitmaps and forgets every
 * observer.
 */
package com.lorsatro.diy.controller;

import android.graphics.Bitmap;

import com.lorsatro.diy.photoloader.PhotoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one bitmap per URI in the pool, keyed by the URI, and tells observers how many
 * pooled URIs already have a bitmap.
 */
public class BitmapManager {
    
    /**
     * onChanged gets the pool size and the number of pooled URIs that have a bitmap. onInvalidate
     * fires when that number reaches the size, or when add is given a URI that is already pooled.
     */
    public interface BitmapLoadObserver {
        public void onChanged(int size, int complete);
        public void onInvalidate();
    }

    /**
     * Passed as the size limit with every load request, so all pooled bitmaps are decoded at the
     * same bound.
     */
    private final int mPreloadSize;
    private HashMap<String, Bitmap> mBitmapMap;
    private ArrayList<BitmapLoadObserver> mObservers;
    /**
     * Starts as a LinkedList and becomes an ArrayList copy after reset; contains and indexOf scan
     * it in order.
     */
    private List<String> mUriPool;
    
    private PhotoLoader.LoadListener mListener = new PhotoLoader.LoadListener() {
        
        @Override
        public void onLoadStart(String uri) {
        }

        @Override
        public void onLoadSuccess(String uri, Bitmap map) {
            // A load that finishes after replace or reset removed its URI is not stored, but the
            // status is still recomputed and reported below.
            if (mUriPool.indexOf(uri) >= 0) {
                mBitmapMap.put(uri, map);
            }
            updateStatus();
        }

        @Override
        public void onLoadFailed(String uri) {
        }
    };

    public Bitmap get(String uri) {
        return mBitmapMap.get(uri);
    }

    public void add(String uri) {
        // A duplicate URI is not loaded again; observers only receive onInvalidate.
        if (!mUriPool.contains(uri)) {
            mUriPool.add(uri);
            PhotoLoader.getIntance().loadImmediately(uri, mListener, mPreloadSize);
        } else {
            // trigger callback
            notifyInvalidate();
        }
    }

    public void replace(String old, String newUri) {
        // Only the first occurrence of old leaves the pool, and newUri is appended even if it is
        // already pooled, without the check that add performs.
        mUriPool.remove(old);
        Bitmap oldBitmap = mBitmapMap.get(old);
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
        mBitmapMap.remove(old);
        mUriPool.add(newUri);
        PhotoLoader.getIntance().loadImmediately(newUri, mListener, mPreloadSize);
    }

    /**
     * Reuses bitmaps for URIs that stay, loads the new ones and recycles the rest. Example: map
     * {a, b} and reset([b, c]): b moves to the new map, which reports 1 of 2; c is requested; a is
     * recycled.
     */
    public void reset(List<String> uris) {
        mUriPool = new ArrayList<String>(uris);

        // With an empty list the current map is left untouched, and updateStatus reports size 0
        // and completed 0. Since 0 >= 0, observers also get onInvalidate.
        if (uris.size() != 0) {
            HashMap<String, Bitmap> mTmpMap = mBitmapMap;
            mBitmapMap = new HashMap<String, Bitmap>();
            for (String uri : mUriPool) {
                if (mTmpMap.containsKey(uri)) {
                    // Goes through the listener so the bitmap passes the pool check against the
                    // new mUriPool and each reuse reports status.
                    mListener.onLoadSuccess(uri, mTmpMap.get(uri));
                    mTmpMap.remove(uri);
                } else {
                    PhotoLoader.getIntance().loadImmediately(uri, mListener, mPreloadSize);
                }
            }
            // Only bitmaps whose URI is no longer pooled remain in the old map at this point.
            clearArray(mTmpMap);            
        } else {
            updateStatus();
        }
    }

    public void release() {
        clearArray(mBitmapMap);
        mBitmapMap.clear();
        mUriPool.clear();
        mObservers.clear();
    }

    public void registerObserver(BitmapLoadObserver obs) {
        mObservers.add(obs);
    }

    public void unregisterObserver(BitmapLoadObserver obs) {
        mObservers.remove(obs);
    }

    public BitmapManager(int preloadSize) {
        mPreloadSize = preloadSize;
        mBitmapMap = new HashMap<String, Bitmap>();
        mObservers = new ArrayList<BitmapManager.BitmapLoadObserver>();
        mUriPool = new LinkedList<String>();
    }
    
    private void notifyChanged(int size, int completed) {
        for (BitmapLoadObserver obs : mObservers) {
            obs.onChanged(size, completed);
        }
    }

    private void notifyInvalidate() {
        for (BitmapLoadObserver obs : mObservers) {
            obs.onInvalidate();
        }
    }

    /**
     * Example: pool of 3 with 2 bitmaps gives onChanged(3, 2) only; when the third arrives it
     * gives onChanged(3, 3) and then onInvalidate.
     */
    private void updateStatus() {
        int completed = 0, size = mUriPool.size();

        for (String uri : mUriPool) {
            Bitmap bitmap = mBitmapMap.get(uri);
            completed += bitmap == null ? 0 : 1;
        }

        notifyChanged(size, completed);

        if (completed >= size) {
            notifyInvalidate();
        }
    }

    /**
     * Recycles every value before emptying the map, so callers must not keep using those bitmaps.
     */
    private void clearArray(HashMap<String, Bitmap> array) {
        for (Bitmap bitmap : array.values()) {
            bitmap.recycle();
        }
        array.clear();
    }
}
