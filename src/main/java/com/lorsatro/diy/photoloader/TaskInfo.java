/*
 * Carries the parameters of one load request, filled in by chaining setters on the fresh instance
 * that builder() returns. Its fields are package-private so the loader classes read them directly.
 * mOnlyLoad set through setIsOnlyLoad makes PhotoRenderTask deliver without checking the bound
 * view.
 */
package com.lorsatro.diy.photoloader;

import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Wrapper for task. Keeps loading URI, callback and other params
 */
public class TaskInfo {

    String mUri;
    /**
     * 0 when the caller gave no size through the shorter bind overloads.
     */
    int mReqSize;
    /**
     * Null for loadImmediately requests, which have no view.
     */
    View mView;
    /**
     * Shared by all requests for the same uri, from PhotoLoader.getLockForUri.
     */
    ReentrantLock mLock;
    PhotoLoader.LoadListener mListener;
    boolean mOnlyLoad;//仅仅加载

    public static TaskInfo builder() {
        return new TaskInfo();
    }

    public TaskInfo setUri(String uri) {
        mUri = uri;
        return this;
    }

    public TaskInfo setReqSize(int size) {
        mReqSize = size;
        return this;
    }

    public TaskInfo setIsOnlyLoad(boolean onlyLoad) {
        mOnlyLoad = onlyLoad;
        return this;
    }

    public TaskInfo setBindView(View view) {
        mView = view;
        return this;
    }

    public TaskInfo setLisetner(PhotoLoader.LoadListener lisetner) {
        mListener = lisetner;
        return this;
    }

    public TaskInfo setLock(ReentrantLock lock) {
        mLock = lock;
        return this;
    }
}
