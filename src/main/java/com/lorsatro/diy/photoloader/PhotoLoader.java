/*
 * Loads images off the main thread and delivers them to views or listeners through one shared
 * instance. bind records which uri each view last asked for, serves memory-cache hits at once, and
 * otherwise clears the view and submits a PhotoLoaderTask to a three-thread pool. Tasks for the
 * same uri share one lock from mUriLocks. PhotoRenderTask later compares the recorded uri with its
 * own before showing a result, so a reused view shows only its latest request. pause and resume
 * expose a flag and monitor that running tasks can check and wait on.
 */
package com.lorsatro.diy.photoloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.lorsatro.mall.imge.WgcApp;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class PhotoLoader {
    public static final String HTTPS_SCHEME = "https";
    public static final String HTTP_SCHEME = "http";
    public static final String FILE_SCHEME = "file";
    public static final String THUMB_SCHEME = "thumb";

    /**
     * 4 is one below Thread.NORM_PRIORITY, so loader threads yield to normal-priority work.
     */
    private static final int DEFAULT_THREAD_PRIORITY = 4;
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;
    private ExecutorService mLoadExecutor;
    private final AtomicBoolean isPaused = new AtomicBoolean(false);
    private MemoryCacheAware<String, Bitmap> mMemCache;
    /**
     * Keyed by view.hashCode(); holds the uri most recently bound to each view until its result is
     * rendered.
     */
    private Map<Integer, String> mBindingViews;
    /**
     * Weak keys: a lock can be dropped once nothing else holds its uri String; while a task keeps
     * the same String, requests for that uri get the same lock.
     */
    private Map<String, ReentrantLock> mUriLocks;

    private static PhotoLoader mInstance;

    private PhotoLoader() {
        super();
        mLoadExecutor = createExecutor();
        mBindingViews = new ConcurrentHashMap<Integer, String>();
        mUriLocks = new WeakHashMap<String, ReentrantLock>();
        mMemCache = WgcApp.getInstance().getMemCache();
    }

    /**
     * Creates the instance on first use; later calls return that same object.
     */
    public static PhotoLoader getIntance() {
        if (mInstance == null) {
            mInstance = new PhotoLoader();
        }
        return mInstance;
    }

    public void bind(String uri, View view) {
        bind(uri, view, null, 0);
    }

    public void bind(String uri, View view, int reqSize) {
        bind(uri, view, null, reqSize);
    }

    public void bind(String uri, View view, LoadListener lisetner) {
        bind(uri, view, lisetner, 0);
    }

    /**
     * Empty uri or null view does nothing. The binding is recorded before the cache check, so any
     * pending task for an older uri on this view will no longer match and will not be shown.
     */
    public void bind(String uri, View view, final LoadListener lisetner, int reqSize) {
        if (TextUtils.isEmpty(uri) || view == null) {
            return;
        }

        initExecutorIfNeed();

        updateUriForView(view, uri);
        // 先查内存缓存
        Bitmap bitmap = getMemCache(uri);
        // On a hit the listener, if given, takes the bitmap instead of the view, and onLoadStart
        // is not called.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (lisetner != null) {
                lisetner.onLoadSuccess(uri, bitmap);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        } else {
            // 缓存未命中，提交加载任务
            if (lisetner != null) {
                lisetner.onLoadStart(uri);
            }
            // Clears the previous image so a reused view doesn't show an old photo while loading.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            }

            TaskInfo taskInfo = TaskInfo.builder().setUri(uri)
                    .setReqSize(reqSize)
                    .setBindView(view)
                    .setLisetner(lisetner)
                    .setLock(getLockForUri(uri));
            // new Handler() attaches to the calling thread's Looper, so bind needs a thread that
            // has one, such as the main thread.
            PhotoLoaderTask disploayTask = new PhotoLoaderTask(this, taskInfo, new Handler());
            mLoadExecutor.submit(disploayTask);
        }
    }

    /**
     * Loads without a view and skips the memory-cache check; the only-load flag makes
     * PhotoRenderTask hand the result to the listener without comparing view bindings.
     */
    public void loadImmediately(String uri, LoadListener lisetner, int reqSize) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        initExecutorIfNeed();

        TaskInfo taskInfo = TaskInfo.builder().setUri(uri)
                .setLisetner(lisetner)
                .setReqSize(reqSize)
                .setLock(getLockForUri(uri))
                .setIsOnlyLoad(true);
        PhotoLoaderTask disploayTask = new PhotoLoaderTask(this, taskInfo, new Handler());
        mLoadExecutor.submit(disploayTask);

    }

    /**
     * Only sets the flag; waiting threads are woken by resume.
     */
    public void pause() {
        isPaused.set(true);
    }

    public void resume() {
        // Clearing and notifying under the flag's monitor wakes every thread waiting on isPaused.
        synchronized (isPaused) {
            isPaused.set(false);
            isPaused.notifyAll();
        }
    }

    /**
     * A later bind or loadImmediately creates a new executor through initExecutorIfNeed.
     */
    public void shutdown() {
        if (mLoadExecutor != null) {
            mLoadExecutor.shutdown();
        }
    }

    AtomicBoolean isPaused() {
        return isPaused;
    }

    /**
     * Null bitmaps are never cached.
     */
    void putMemCache(String uri, Bitmap bmp) {
        if (bmp != null) {
            mMemCache.put(uri, bmp);
        }
    }

    Bitmap getMemCache(String uri) {
        return mMemCache.get(uri);
    }

    /**
     * An empty stored uri counts as no binding.
     */
    String getUriForView(View view) {
        String uri = mBindingViews.get(view.hashCode());
        return (TextUtils.isEmpty(uri) ? null : uri);
    }

    void cancelUriForView(View view) {
        mBindingViews.remove(view.hashCode());
    }

    private ReentrantLock getLockForUri(String uri) {
        ReentrantLock lock = mUriLocks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            mUriLocks.put(uri, lock);
        }
        return lock;
    }

    private void updateUriForView(View view, String uri) {
        mBindingViews.put(view.hashCode(), uri);
    }

    private void initExecutorIfNeed() {
        if (mLoadExecutor == null || mLoadExecutor.isShutdown()) {
            mLoadExecutor = createExecutor();
        }
    }

    /**
     * Core and maximum size are both 3, so the pool always has three threads and the zero
     * keep-alive has no effect.
     */
    private ExecutorService createExecutor() {
        LIFOBlockingDeque<Runnable> taskQueue = new LIFOBlockingDeque<Runnable>();
        return new ThreadPoolExecutor(DEFAULT_THREAD_POOL_SIZE, DEFAULT_THREAD_POOL_SIZE, 0L,
                TimeUnit.MILLISECONDS, taskQueue, new DefaultThreadFactory(
                        DEFAULT_THREAD_PRIORITY));
    }

    public static interface LoadListener {
        void onLoadStart(String imageUri);

        void onLoadFailed(String imageUri);

        void onLoadSuccess(String imageUri, Bitmap loadedImage);
    }

    /**
     * Gives each pool a number and each thread a running number, producing names like
     * "pool-1-thread-2".
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        DefaultThreadFactory(int threadPriority) {
            this.threadPriority = threadPriority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Forces non-daemon threads even if the creating thread was a daemon.
            if (t.isDaemon()) t.setDaemon(false);
            t.setPriority(this.threadPriority);
            return t;
        }
    }
}
