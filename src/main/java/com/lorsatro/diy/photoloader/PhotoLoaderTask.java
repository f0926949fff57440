package com.lorsatro.diy.photoloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.lorsatro.diy.utils.IOHelper;
import com.lorsatro.mall.imge.WgcApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs on a loader pool thread. It waits while the loader is paused, loads the bitmap under the
 * per-uri lock, then posts the result to the handler: a PhotoRenderTask, or onLoadFailed when
 * nothing could be read. file:// is read from disk, thumb://gallery/<id> from the media store, and
 * http(s) is first downloaded into DiscCache.
 */
public class PhotoLoaderTask implements Runnable {
    private static final String TAG = "PhotoLoaderTask";

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    private static final int BUFFER_SIZE = 8 * 1024;

    private final PhotoLoader mPhotoLoader;
    private final TaskInfo mTaskInfo;
    private final Handler mHandler;

    public PhotoLoaderTask(PhotoLoader photoLoader, TaskInfo taskInfo, Handler handler) {
        mPhotoLoader = photoLoader;
        mTaskInfo = taskInfo;
        mHandler = handler;
    }

    @Override
    public void run() {
        AtomicBoolean paused = mPhotoLoader.isPaused();
        synchronized (paused) {
            while (paused.get()) {
                try {
                    // Woken by resume's notifyAll. An interrupted task gives up without loading.
                    paused.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        Bitmap bitmap = null;
        ReentrantLock lock = mTaskInfo.mLock;
        lock.lock();
        try {
            // The view may have been rebound to another uri since the task was queued; such
            // stale work is dropped.
            if (!checkIsActual()) {
                return;
            }
            // Load-only results have their own size and may be recycled by their owner, so only
            // bound views share the memory cache.
            if (!mTaskInfo.mOnlyLoad) {
                bitmap = mPhotoLoader.getMemCache(mTaskInfo.mUri);
            }
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = load(mTaskInfo.mUri, mTaskInfo.mReqSize);
                if (bitmap != null && !mTaskInfo.mOnlyLoad) {
                    // Cached while the lock is held, so a waiting task for the same uri finds it.
                    mPhotoLoader.putMemCache(mTaskInfo.mUri, bitmap);
                }
            }
        } finally {
            lock.unlock();
        }

        if (bitmap == null) {
            final PhotoLoader.LoadListener listener = mTaskInfo.mListener;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadFailed(mTaskInfo.mUri);
                    }
                });
            }
            return;
        }
        mHandler.post(new PhotoRenderTask(bitmap, mTaskInfo, mPhotoLoader));
    }

    private boolean checkIsActual() {
        if (mTaskInfo.mOnlyLoad) {
            return true;
        }
        return mTaskInfo.mUri.equals(mPhotoLoader.getUriForView(mTaskInfo.mView));
    }

    private static Bitmap load(String uri, int reqSize) {
        String scheme = Uri.parse(uri).getScheme();
        if (PhotoLoader.FILE_SCHEME.equals(scheme)) {
            return readFileBitmap(new File(uri.substring((scheme + "://").length())), reqSize);
        } else if (PhotoLoader.THUMB_SCHEME.equals(scheme)) {
            return readThumbnail(uri);
        } else if (PhotoLoader.HTTP_SCHEME.equals(scheme) || PhotoLoader.HTTPS_SCHEME.equals(scheme)) {
            File file = DiscCache.get(uri);
            if (!file.isFile() && !download(uri, file)) {
                return null;
            }
            return readFileBitmap(file, reqSize);
        }
        Log.w(TAG, "unknown scheme: " + uri);
        return null;
    }

    /**
     * thumb://gallery/<id>: the media store's mini thumbnail of image id.
     */
    private static Bitmap readThumbnail(String uri) {
        try {
            long id = Long.parseLong(Uri.parse(uri).getLastPathSegment());
            return MediaStore.Images.Thumbnails.getThumbnail(WgcApp.getInstance()
                    .getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * Writes to a temporary file first, so an interrupted download never leaves a partial file
     * under the cache name.
     */
    private static boolean download(String uri, File target) {
        File tmp = new File(target.getAbsolutePath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean success = false;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                out = new FileOutputStream(tmp);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                out = null;
                success = tmp.renameTo(target);
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            IOHelper.closeQuietly(in);
            IOHelper.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            if (!success) {
                tmp.delete();
            }
        }
        return success;
    }

    /**
     * Decodes the file, halving the size until its longer side fits maxSize (0 = full size); a
     * 3000x2000 photo with maxSize 1000 is read at 750x500. Null when the file is missing, not an
     * image, or too large for memory.
     */
    public static Bitmap readFileBitmap(File file, int maxSize) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        if (maxSize > 0) {
            int longer = Math.max(options.outWidth, options.outHeight);
            while (longer / sampleSize > maxSize) {
                sampleSize *= 2;
            }
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }
}
