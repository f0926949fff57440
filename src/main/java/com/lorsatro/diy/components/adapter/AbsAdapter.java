/*
 * Holds the items behind an Android list adapter; each subclass supplies getView and reads rows
 * from the protected list, inflater, context and optional handler shared here. The bulk methods
 * set and add(List) call notifyDataSetChanged themselves. The single-item edits (add, insert,
 * update, remove, clear) only change the list, so the caller must notify the adapter before the
 * list view will redraw.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter<T> extends BaseAdapter {
    protected List<T> mList = new ArrayList<T>();
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected Handler mHandler;

    public AbsAdapter(Context context, Handler handler) {
        super();
        this.mContext = context;
        this.mHandler = handler;
        this.mInflater = LayoutInflater.from(context);
    }

    public AbsAdapter(Context context) {
        this(context, null);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids carry no meaning for these adapters.
        return 0;
    }

    public void add(T data) {
        mList.add(data);
    }

    public void add(int pos, T data) {
        mList.add(pos, data);
    }

    public void insert(T data) {
        mList.add(0, data);
    }

    public void update(int pos, T data) {
        // A position outside 0 to size-1 is ignored instead of throwing.
        if (pos >= 0 && pos < mList.size()) {
            mList.set(pos, data);
        }
    }

    public void set(List<T> datas) {
        mList.clear();
        // A null list simply leaves the adapter empty.
        if (datas != null) {
            mList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void add(List<T> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void remove(int pos) {
        if (pos >= 0 && pos < mList.size()) {
            mList.remove(pos);
        }
    }

    public void remove(T data) {
        mList.remove(data);
    }

    public void clear() {
        mList.clear();
    }

    /**
     * Hands out the backing list itself, so edits made through it change what the adapter shows.
     */
    public List<T> get() {
        return mList;
    }
}
