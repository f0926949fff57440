/*
 * Loads media thumbnails into views off the main thread through one shared instance. bind records
 * which media id a view currently shows, then either serves a cached bitmap at once or queues a
 * ThumbLoadTask on a pool of three threads. That task fetches and caches the bitmap and posts a
 * ThumbRenderTask back to the thread that called bind. Both tasks compare their id against the
 * view's current binding, so a reused view never shows a stale thumbnail. pause and resume hold
 * back tasks that have not yet started fetching.
 */
package com.lorsatro.diy.thumbloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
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

public class ThumbLoader {

    private static ThumbLoader mInstance;

    private static final int DEFAULT_THREAD_POOL_SIZE = 3;
    /**
     * NORM_PRIORITY is 5, so the worker threads run at priority 4.
     */
    private static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;

    /**
     * Shared with ThumbLoadTask, which waits on this object's monitor; resume clears the flag and
     * notifies under the same monitor.
     */
    private final AtomicBoolean isPaused = new AtomicBoolean(false);
    private ExecutorService mLoadExecutor;

    /**
     * Maps a view's hashCode to the media id last bound to it. Tasks compare against this to drop
     * results for views that have since been rebound, and ThumbRenderTask removes the entry after
     * showing the bitmap.
     */
    private Map<Integer, Long> mBindingViews;

    /**
     * Holds one lock per media id, handed to each TaskInfo for that id. It is a WeakHashMap, so an
     * entry can disappear once nothing else references its key.
     */
    private Map<Long, ReentrantLock> mIdLocks;

    /**
     * Bitmaps are held only through weak references, so the cache never keeps a bitmap alive, and
     * a lookup returns null once the bitmap has been collected.
     */
    private Map<Long, WeakReference<Bitmap>> mMemCache;

    private ThumbLoader() {

        mLoadExecutor = createExecutor();

        mBindingViews = new ConcurrentHashMap<Integer, Long>();

        mIdLocks = new WeakHashMap<Long, ReentrantLock>();

        mMemCache = new ConcurrentHashMap<Long, WeakReference<Bitmap>>();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ThumbLoader getIntance() {
        if (mInstance == null) {
            mInstance = new ThumbLoader();
        }

        return mInstance;
    }

    public void bind(long id, View v) {
        bind(id, v, null);
    }

    public void bind(long id, View v, ThumbLoadListener l) {
        // Ids of 0 or less are ignored, which also keeps real ids distinct from the -1 that
        // getIdForView returns for an unbound view.
        if (id <= 0) {
            return;
        }

        if (v == null)
            return;

        initExecutorIfNeed();

        // The binding is updated before anything else, so any earlier task for this view now fails
        // its id check.
        updateIdForView(v, id);

        Bitmap cache = getMemCache(id);
        // On a miss the view is cleared, so it does not keep showing the bitmap of an earlier
        // binding while the load runs.
        if (cache == null || cache.isRecycled()) {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(null);
            }
            if (l != null) {
                l.onLoadStart(id);
            }
            TaskInfo taskInfo = new TaskInfo(id, v, l, getLockForId(id));
            // The Handler is bound to the calling thread's Looper, so the render task later runs
            // on that thread.
            ThumbLoadTask task = new ThumbLoadTask(this, taskInfo, new Handler());
            mLoadExecutor.submit(task);
        } else {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(cache);
            }
            if (l != null) {
                l.onLoadSuccess(id, cache);
            }
            return;
        }
    }

    public void pause() {
        isPaused.set(true);
    }

    /**
     * Setting the flag and notifying under the monitor the tasks wait on wakes every paused
     * worker.
     */
    public void resume() {
        synchronized (isPaused) {
            isPaused.set(false);
            isPaused.notifyAll();
        }
    }

    public void shutdown() {
        if (mLoadExecutor != null) {
            mLoadExecutor.shutdown();
        }
    }

    AtomicBoolean isPaused() {
        return isPaused;
    }

    void putMemCache(long id, Bitmap thumb) {
        mMemCache.put(id, new WeakReference<Bitmap>(thumb));
    }

    Bitmap getMemCache(long id) {
        // Null both when nothing was cached and when the weak reference has been cleared.
        return mMemCache.get(id) != null ? mMemCache.get(id).get() : null;
    }

    /**
     * Returns -1 when the view has no binding.
     */
    long getIdForView(View view) {
        Long value = mBindingViews.get(view.hashCode());
        if (value != null) {
            return value;
        } else {
            return -1;
        }
    }

    void cancelIdForView(View view) {
        mBindingViews.remove(view.hashCode());
    }

    private ReentrantLock getLockForId(long id) {
        ReentrantLock lock = mIdLocks.get(id);
        if (lock == null) {
            lock = new ReentrantLock();
            mIdLocks.put(id, lock);
        }
        return lock;
    }

    private void updateIdForView(View view, long id) {
        mBindingViews.put(view.hashCode(), id);
    }

    private void initExecutorIfNeed() {
        // Lets bind work again after shutdown by building a fresh pool.
        if (mLoadExecutor == null || mLoadExecutor.isShutdown()) {
            mLoadExecutor = createExecutor();
        }
    }

    private ExecutorService createExecutor() {
        LIFOBlockingDeque<Runnable> cache = new LIFOBlockingDeque<Runnable>();
        // Three core threads, a maximum of three and no keep-alive keep the pool at a fixed size;
        // extra work waits in the deque.
        return new ThreadPoolExecutor(DEFAULT_THREAD_POOL_SIZE, DEFAULT_THREAD_POOL_SIZE, 0L,
                TimeUnit.MILLISECONDS, cache, new DefaultThreadFactory(
                        DEFAULT_THREAD_PRIORITY));
    }

    /********************************************************
     ***************** Static Inner Class ******************
     ********************************************************/

    public static interface ThumbLoadListener {

        public void onLoadStart(long id);

        public void onLoadSuccess(long id, Bitmap bitmap);

        public void onLoadFailed(long id);
    }

    public static class TaskInfo {
        final long mMediaId;
        final View mView;
        final ThumbLoadListener mListener;
        final ReentrantLock mLock;

        public TaskInfo(long mediaId, View view, ThumbLoadListener l, ReentrantLock lock) {
            mMediaId = mediaId;
            mView = view;
            mListener = l;
            mLock = lock;
        }
    }

    private static class DefaultThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final int threadPriority;
        private final ThreadGroup group;
        private final String namePrefix;

        DefaultThreadFactory(int threadPriority) {
            this.threadPriority = threadPriority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            // Each factory numbers its pool, giving thread names such as pool-1-thread-1.
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 requests no specific size. Each thread is forced to be non-daemon
            // and gets the factory's priority.
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setPriority(threadPriority);
            return thread;
        }
    }

}
