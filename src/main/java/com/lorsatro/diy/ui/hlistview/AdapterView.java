package com.lorsatro.diy.ui.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the horizontal list: a ViewGroup whose children show a run of adapter positions,
 * starting at mFirstPosition. Item clicks go to the OnItemClickListener of this package.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    /**
     * Adapter position of the first child.
     */
    protected int mFirstPosition;

    /**
     * Number of positions, the footers included.
     */
    protected int mItemCount;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * @param parent   the list that was clicked
         * @param view     the child that was clicked
         * @param position its adapter position
         * @param id       its row id
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public AdapterView(Context context) {
        this(context, null);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Plays the click sound and calls the listener. Returns false when there is no listener.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getLastVisiblePosition() {
        return mFirstPosition + getChildCount() - 1;
    }
}
