/*
 * Does the background part of a thumbnail load on the ThumbLoader executor. It waits while the
 * loader is paused, then takes the per-media-id lock. It reuses the memory cache or asks
 * MediaStore for a MINI_KIND thumbnail and caches it, then posts a ThumbRenderTask to the handler
 * created in bind. Between steps it re-checks that the view is still bound to this id, and it
 * stops early if the view was rebound.
 */
package com.lorsatro.diy.thumbloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;

import com.lorsatro.mall.imge.WgcApp;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ThumbLoadTask implements Runnable {

    private final ThumbLoader mThumbLoader;
    private final ThumbLoader.TaskInfo mTaskInfo;
    private final Handler mHandler;

    public ThumbLoadTask(ThumbLoader thumbLoader, ThumbLoader.TaskInfo taskInfo, Handler handler) {
        mThumbLoader = thumbLoader;
        mTaskInfo = taskInfo;
        mHandler = handler;
    }

    @Override
    public void run() {

        // Workers block on the pause flag's monitor until resume calls notifyAll. An interrupt
        // while waiting ends the task without loading.
        AtomicBoolean paused = mThumbLoader.isPaused();
        synchronized (paused) {
            if (paused.get()) {
                try {
                    paused.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        // The lock is shared by all tasks for the same media id. When two are queued, the second
        // waits and then finds the first one's bitmap in the memory cache instead of querying
        // again.
        ReentrantLock lock = mTaskInfo.mLock;
        lock.lock();

        // A view rebound while the task waited is dropped here, before any MediaStore work.
        if (!checkIsActual()) {
            lock.unlock();
            return;
        }
        // 检查当前缓存
        Bitmap thumb = mThumbLoader.getMemCache(mTaskInfo.mMediaId);

        if (thumb == null) {
            try {
                thumb = MediaStore.Images.Thumbnails.getThumbnail(WgcApp.getInstance()
                        .getContentResolver(), mTaskInfo.mMediaId, MediaStore.Images.Thumbnails.MINI_KIND,
                        null);
                mThumbLoader.putMemCache(mTaskInfo.mMediaId, thumb);
            } catch (RuntimeException e) {
                // The lock is released before rethrowing so that later tasks for this id are not
                // blocked.
                lock.unlock();
                throw e;
            }
            // The lock is still held, so it must be released on this early return. A view still
            // bound to this id hears that its thumbnail could not be had.
            if (thumb == null || !checkIsActual()) {
                lock.unlock();
                if (thumb == null && mTaskInfo.mListener != null && checkIsActual()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTaskInfo.mListener.onLoadFailed(mTaskInfo.mMediaId);
                        }
                    });
                }
                return;
            }
        }

        lock.unlock();

        ThumbRenderTask render = new ThumbRenderTask(thumb, mTaskInfo, mThumbLoader);
        mHandler.post(render);
    }

    /**
     * True only while the view's current binding is this task's id. An unbound view reads -1,
     * which never equals a real id because bind ignores ids of 0 or less.
     */
    private boolean checkIsActual() {
        long value = mThumbLoader.getIdForView(mTaskInfo.mView);
        return value == mTaskInfo.mMediaId;
    }
}
