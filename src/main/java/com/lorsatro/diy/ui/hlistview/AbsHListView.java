package com.lorsatro.diy.ui.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Common part of the horizontal list: the adapter and its observer, the choice mode, the
 * recycled views, and the touch handling (tap = item click, drag and fling = scroll).
 * The subclass lays the children out and moves them.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public static final int CHOICE_MODE_NONE = 0;
    /**
     * One checked item at most. Equals MultiChoiceManager.SINGLE_CHOICE, since the same value goes
     * to the gallery as its "choice_mode" extra.
     */
    public static final int CHOICE_MODE_SINGLE = 1;
    /**
     * Any number of checked items. Equals MultiChoiceManager.MULTI_CHOICE.
     */
    public static final int CHOICE_MODE_MULTIPLE = 2;

    protected ListAdapter mAdapter;
    /**
     * Views added with addFooterView; they follow the adapter's items.
     */
    protected final ArrayList<View> mFooterViews = new ArrayList<View>();

    private DataSetObserver mDataSetObserver;
    private int mChoiceMode = CHOICE_MODE_NONE;
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();

    /**
     * Views that left the screen, by view type, handed to the adapter as convertView.
     */
    private SparseArray<ArrayList<View>> mScrapViews = new SparseArray<ArrayList<View>>();

    private Drawable mSelector;
    private Rect mSelectorRect = new Rect();

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private float mDownX;
    private float mLastX;
    private int mLastFlingX;
    private boolean mDragging;
    private int mMotionPosition = INVALID_POSITION;

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    // ====================================================
    // Adapter
    // ====================================================
    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        removeAllViewsInLayout();
        mScrapViews.clear();
        mFirstPosition = 0;
        mAdapter = adapter;
        if (mAdapter != null) {
            if (mDataSetObserver == null) {
                mDataSetObserver = new AdapterDataSetObserver();
            }
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        updateItemCount();
        requestLayout();
        invalidate();
    }

    protected void updateItemCount() {
        mItemCount = (mAdapter == null ? 0 : mAdapter.getCount()) + mFooterViews.size();
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            updateItemCount();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    }

    private int getAdapterCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * View type of a position; footers get IGNORE_ITEM_VIEW_TYPE, so they are never recycled.
     */
    protected int getItemViewType(int position) {
        if (position >= getAdapterCount()) {
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        }
        return mAdapter.getItemViewType(position);
    }

    protected long getItemIdAtPosition(int position) {
        if (position < 0 || position >= getAdapterCount()) {
            return -1;
        }
        return mAdapter.getItemId(position);
    }

    /**
     * The adapter's view for position, built from a recycled view of the same type when there is
     * one. Footers are returned as they are.
     */
    protected View obtainView(int position, View convertView) {
        if (position >= getAdapterCount()) {
            return mFooterViews.get(position - getAdapterCount());
        }
        return mAdapter.getView(position, convertView, this);
    }

    protected View getScrapView(int type) {
        if (type < 0) {
            return null;
        }
        ArrayList<View> list = mScrapViews.get(type);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.remove(list.size() - 1);
    }

    /**
     * Keeps a view that is no longer a child for reuse. It must already be removed from the list.
     */
    protected void addScrapView(View view) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp == null || lp.viewType < 0) {
            return;
        }
        ArrayList<View> list = mScrapViews.get(lp.viewType);
        if (list == null) {
            list = new ArrayList<View>();
            mScrapViews.put(lp.viewType, list);
        }
        view.setPressed(false);
        list.add(view);
    }

    // ====================================================
    // Choice mode
    // ====================================================
    public void setChoiceMode(int choiceMode) {
        clearChoices();
        mChoiceMode = choiceMode;
        updateOnScreenCheckedViews();
    }

    public void clearChoices() {
        mCheckStates.clear();
        updateOnScreenCheckedViews();
    }

    /**
     * Does nothing in CHOICE_MODE_NONE. In single mode, checking a position unchecks the one
     * checked before. The children on screen show the new state at once.
     */
    public void setItemChecked(int position, boolean value) {
        if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }
        if (mChoiceMode == CHOICE_MODE_SINGLE) {
            if (value) {
                mCheckStates.clear();
                mCheckStates.put(position, true);
            } else if (isItemChecked(position)) {
                mCheckStates.clear();
            }
        } else {
            if (value) {
                mCheckStates.put(position, true);
            } else {
                mCheckStates.delete(position);
            }
        }
        updateOnScreenCheckedViews();
    }

    public boolean isItemChecked(int position) {
        return mCheckStates.get(position, false);
    }

    /**
     * A click first updates the checked state (single: check it; multiple: toggle it), then calls
     * the listener, which therefore sees the new state.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (mChoiceMode == CHOICE_MODE_SINGLE) {
            setItemChecked(position, true);
        } else if (mChoiceMode == CHOICE_MODE_MULTIPLE) {
            setItemChecked(position, !isItemChecked(position));
        }
        return super.performItemClick(view, position, id);
    }

    protected void setChildChecked(View child, int position) {
        if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }
        boolean checked = isItemChecked(position);
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        } else {
            child.setActivated(checked);
        }
    }

    private void updateOnScreenCheckedViews() {
        for (int i = 0; i < getChildCount(); i++) {
            setChildChecked(getChildAt(i), mFirstPosition + i);
        }
    }

    // ====================================================
    // Selector
    // ====================================================
    /**
     * Drawn behind the pressed item. A transparent drawable hides the pressed highlight.
     */
    public void setSelector(Drawable selector) {
        if (mSelector != null) {
            mSelector.setCallback(null);
            unscheduleDrawable(mSelector);
        }
        mSelector = selector;
        if (mSelector != null) {
            mSelector.setCallback(this);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mSelector || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSelector != null && !mSelectorRect.isEmpty()) {
            mSelector.setBounds(mSelectorRect);
            mSelector.setState(new int[] { android.R.attr.state_pressed });
            mSelector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private void setPressedChild(View child) {
        if (child == null) {
            if (!mSelectorRect.isEmpty()) {
                mSelectorRect.setEmpty();
                invalidate();
            }
            return;
        }
        child.setPressed(true);
        mSelectorRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        invalidate();
    }

    private void clearPressed() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPressed(false);
        }
        setPressedChild(null);
    }

    // ====================================================
    // Touch and scrolling
    // ====================================================
    /**
     * Moves every child by dx pixels (positive moves the content right), stopping at both ends,
     * and adds or recycles children at the edges. Returns false when nothing moved.
     */
    protected abstract boolean scrollChildrenBy(int dx);

    /**
     * Position of the child under x, or INVALID_POSITION.
     */
    public int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return mFirstPosition + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            // A touch during a fling stops it and belongs to the list.
            mDragging = !mScroller.isFinished();
            mScroller.abortAnimation();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                startDrag(ev.getX());
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            break;
        }
        return mDragging;
    }

    private void startDrag(float x) {
        mDragging = true;
        mLastX = x;
        mMotionPosition = INVALID_POSITION;
        clearPressed();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return isClickable() || isLongClickable();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        float x = ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = x;
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
                mDragging = true;
            }
            if (!mDragging) {
                mMotionPosition = pointToPosition((int) x, (int) ev.getY());
                if (mMotionPosition != INVALID_POSITION) {
                    setPressedChild(getChildAt(mMotionPosition - mFirstPosition));
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                startDrag(x);
            }
            if (mDragging) {
                int dx = (int) (x - mLastX);
                if (dx != 0) {
                    scrollChildrenBy(dx);
                    mLastX += dx;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mDragging) {
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getXVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    fling(velocity);
                }
            } else if (mMotionPosition != INVALID_POSITION) {
                int position = mMotionPosition;
                View child = getChildAt(position - mFirstPosition);
                clearPressed();
                if (child != null && position < mItemCount
                        && (position >= getAdapterCount() || mAdapter.isEnabled(position))) {
                    performItemClick(child, position, getItemIdAtPosition(position));
                }
            }
            endTouch();
            break;
        case MotionEvent.ACTION_CANCEL:
            endTouch();
            break;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        mMotionPosition = INVALID_POSITION;
        clearPressed();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Scrolls on by itself after a drag; a positive velocity moves the content right.
     */
    public void fling(int velocity) {
        mLastFlingX = 0;
        mScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int dx = x - mLastFlingX;
            mLastFlingX = x;
            // The fling stops at either end of the list.
            if (dx != 0 && !scrollChildrenBy(dx)) {
                mScroller.abortAnimation();
            } else {
                invalidate();
            }
        }
    }

    // ====================================================
    // Layout params
    // ====================================================
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Item layout params. The width is the item's width in the strip; MATCH_PARENT height fills the
     * list's height.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Adapter view type of the item, or IGNORE_ITEM_VIEW_TYPE for views that are not recycled.
         */
        int viewType;
        /**
         * Adapter position the item shows.
         */
        int position;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
