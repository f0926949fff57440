/*
 * Delivers a loaded bitmap once it has been produced. An only-load request with a listener goes
 * straight to that listener. Otherwise the result is used only if the view is still bound to this
 * task's uri; it then goes to the listener or into the ImageView, after which the binding is
 * cleared and the bitmap cached.
 */
package com.lorsatro.diy.photoloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Displays bitmap in UI thread
 */
public class PhotoRenderTask implements Runnable {

    private final Bitmap mBitmap;
    private final TaskInfo mTaskInfo;
    private final PhotoLoader mThumbLoader;

    public PhotoRenderTask(Bitmap bitmap, TaskInfo taskInfo, PhotoLoader thumbLoader) {
        mBitmap = bitmap;
        mTaskInfo = taskInfo;
        mThumbLoader = thumbLoader;
    }

    @Override
    public void run() {
        if (mTaskInfo.mOnlyLoad && mTaskInfo.mListener != null) {
            mTaskInfo.mListener.onLoadSuccess(mTaskInfo.mUri, mBitmap);
        } else if (mTaskInfo.mUri == mThumbLoader.getUriForView(mTaskInfo.mView)) {
            if (mTaskInfo.mListener != null) {
                mTaskInfo.mListener.onLoadSuccess(mTaskInfo.mUri, mBitmap);
            } else if (mTaskInfo.mView instanceof ImageView) {
                ((ImageView) mTaskInfo.mView).setImageBitmap(mBitmap);
            }
            mThumbLoader.cancelUriForView(mTaskInfo.mView);
            // Only results delivered through this branch are put in the memory cache; only-load
            // results are not.
            mThumbLoader.putMemCache(mTaskInfo.mUri, mBitmap);
        }
    }
}
