/*
 * Runs on the handler that ThumbLoadTask posts to, and applies a loaded thumbnail to its view and
 * listener only if the view is still bound to the same media id.
 */
package com.lorsatro.diy.thumbloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ThumbRenderTask implements Runnable {

    private final ThumbLoader mThumbLoader;
    private final ThumbLoader.TaskInfo mTaskInfo;
    private final Bitmap mBitmap;

    public ThumbRenderTask(Bitmap bitmap, ThumbLoader.TaskInfo taskInfo, ThumbLoader thumbLoader) {
        mBitmap = bitmap;
        mTaskInfo = taskInfo;
        mThumbLoader = thumbLoader;
    }

    @Override
    public void run() {
        // 防止图片错乱
        if (mTaskInfo.mMediaId == mThumbLoader.getIdForView(mTaskInfo.mView)) {
            if (mTaskInfo.mView instanceof ImageView) {
                ((ImageView) mTaskInfo.mView).setImageBitmap(mBitmap);
            }

            if (mTaskInfo.mListener != null) {
                mTaskInfo.mListener.onLoadSuccess(mTaskInfo.mMediaId, mBitmap);
            }

            // Removing the binding afterwards makes any other pending task for this view fail its
            // id check.
            mThumbLoader.cancelIdForView(mTaskInfo.mView);
        }
    }

}
