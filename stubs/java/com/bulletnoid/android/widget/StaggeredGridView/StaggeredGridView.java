/*
 * Stand-in for the staggered grid widget.
 * Written from the app's own calls (setAdapter, setFooterView, setFooterViewVisible,
 * setSelectionToTop, getFirstPosition, setOnLoadmoreListener). Not the widget's code.
 *
 * A ViewGroup that makes one view per adapter item (the view the same position had before is
 * offered back as convertView), puts each item into the currently shortest of two columns, and
 * the footer under the columns. It scrolls itself (scrollY) by drag and fling, and rebuilds when
 * the adapter reports a change. When the user scrolls to the end (or drags up while already
 * there) the load-more listener is called once; it is armed again by a data change or by
 * scrolling back up.
 */
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridView extends ViewGroup {

    public interface OnLoadmoreListener {
        void onLoadmore();
    }

    private static final int COLUMN_COUNT = 2;

    private final List<View> mItemViews = new ArrayList<View>();
    private final List<Integer> mItemTypes = new ArrayList<Integer>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private ListAdapter mAdapter;
    private View mFooterView;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mLoadmoreArmed = true;

    private int mColumnWidth;
    private int mFooterTop;
    private int mContentHeight;

    private VelocityTracker mVelocityTracker;
    private boolean mDragging;
    private boolean mFlinging;
    private float mDownX;
    private float mDownY;
    private float mLastY;

    /** Made by the pull-to-refresh wrapper (the grid is not inflated on its own). */
    public StaggeredGridView(Context context) {
        super(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    // ---- data ----

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mItemViews.clear();
        mItemTypes.clear();
        stopFling();
        scrollTo(0, 0);
        rebuild();
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    /** The footer sits under the columns. It replaces an earlier footer. */
    public void setFooterView(View footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        if (footer != null) {
            addView(footer);
        }
    }

    public void setFooterViewVisible(int visibility) {
        if (mFooterView != null) {
            mFooterView.setVisibility(visibility);
        }
    }

    /** Scrolls back to the first item. */
    public void setSelectionToTop() {
        stopFling();
        scrollTo(0, 0);
    }

    /**
     * Adapter position of the first item (in adapter order) that is not wholly above the top
     * edge: 0 at the top, 0 when empty.
     */
    public int getFirstPosition() {
        int top = getScrollY();
        for (int i = 0; i < mItemViews.size(); i++) {
            View v = mItemViews.get(i);
            if (v.getVisibility() != GONE && v.getBottom() > top) {
                return i;
            }
        }
        return Math.max(0, mItemViews.size() - 1);
    }

    /** Makes a view per item, offering the old view of the same position and type back. */
    private void rebuild() {
        List<View> oldViews = new ArrayList<View>(mItemViews);
        List<Integer> oldTypes = new ArrayList<Integer>(mItemTypes);
        mItemViews.clear();
        mItemTypes.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Every adapter item gets its own view here. The real widget only builds and recycles
        // views for items on screen, so getView runs for all positions at each rebuild.
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            View convert = null;
            if (type != Adapter.IGNORE_ITEM_VIEW_TYPE && i < oldViews.size()
                    && oldTypes.get(i).intValue() == type) {
                convert = oldViews.get(i);
            }
            View v = mAdapter.getView(i, convert, this);
            if (v == null) {
                throw new IllegalStateException("Adapter returned no view for position " + i);
            }
            mItemViews.add(v);
            mItemTypes.add(Integer.valueOf(type));
        }
        removeAllViewsInLayout();
        for (View v : mItemViews) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            addViewInLayout(v, -1, layoutParamsOf(v), true);
        }
        if (mFooterView != null) {
            addViewInLayout(mFooterView, -1, layoutParamsOf(mFooterView), true);
        }
        mLoadmoreArmed = true;
        requestLayout();
        invalidate();
    }

    private ViewGroup.LayoutParams layoutParamsOf(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp == null ? generateDefaultLayoutParams() : lp;
    }

    // ---- layout ----

    /** Per-child placement, filled in by onMeasure. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        int column = -1;
        int top;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /** The child's params as this view's type (an adapter may have replaced them). */
    private LayoutParams placement(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p instanceof LayoutParams) {
            return (LayoutParams) p;
        }
        LayoutParams lp = (LayoutParams) (p == null ? generateDefaultLayoutParams()
                : generateLayoutParams(p));
        v.setLayoutParams(lp);
        return lp;
    }

    private static int childHeightSpec(ViewGroup.LayoutParams lp) {
        return lp.height >= 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        mColumnWidth = inner / COLUMN_COUNT;

        int[] columnBottoms = new int[COLUMN_COUNT];
        for (View v : mItemViews) {
            LayoutParams lp = placement(v);
            if (v.getVisibility() == GONE) {
                lp.column = -1;
                continue;
            }
            int w = Math.max(0, mColumnWidth - lp.leftMargin - lp.rightMargin);
            v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), childHeightSpec(lp));
            int column = 0;
            for (int c = 1; c < COLUMN_COUNT; c++) {
                if (columnBottoms[c] < columnBottoms[column]) {
                    column = c;
                }
            }
            lp.column = column;
            lp.top = columnBottoms[column] + lp.topMargin;
            columnBottoms[column] = lp.top + v.getMeasuredHeight() + lp.bottomMargin;
        }
        int columnsHeight = 0;
        for (int c = 0; c < COLUMN_COUNT; c++) {
            columnsHeight = Math.max(columnsHeight, columnBottoms[c]);
        }
        mFooterTop = getPaddingTop() + columnsHeight;

        int footerHeight = 0;
        if (mFooterView != null && mFooterView.getVisibility() != GONE) {
            LayoutParams lp = placement(mFooterView);
            int w = Math.max(0, inner - lp.leftMargin - lp.rightMargin);
            mFooterView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    childHeightSpec(lp));
            footerHeight = lp.topMargin + mFooterView.getMeasuredHeight() + lp.bottomMargin;
        }
        mContentHeight = mFooterTop + footerHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (View v : mItemViews) {
            LayoutParams lp = placement(v);
            if (lp.column < 0 || v.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + lp.column * mColumnWidth + lp.leftMargin;
            int top = getPaddingTop() + lp.top;
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
        if (mFooterView != null && mFooterView.getVisibility() != GONE) {
            LayoutParams lp = placement(mFooterView);
            int left = getPaddingLeft() + lp.leftMargin;
            int top = mFooterTop + lp.topMargin;
            mFooterView.layout(left, top, left + mFooterView.getMeasuredWidth(),
                    top + mFooterView.getMeasuredHeight());
        }
        if (getScrollY() > maxScroll()) {
            scrollTo(0, maxScroll());
        }
    }

    // ---- scrolling ----

    private int maxScroll() {
        return Math.max(0, mContentHeight - getHeight());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(mContentHeight, getHeight());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling back up, away from the end, arms load-more again.
        if (t < oldt && t < maxScroll() - mTouchSlop) {
            mLoadmoreArmed = true;
        }
    }

    private void scrollByClamped(int dy) {
        int y = Math.max(0, Math.min(maxScroll(), getScrollY() + dy));
        if (y != getScrollY()) {
            scrollTo(0, y);
        }
    }

    private void checkLoadmore() {
        if (mLoadmoreListener != null && mLoadmoreArmed && mAdapter != null
                && mAdapter.getCount() > 0 && getScrollY() >= maxScroll()) {
            mLoadmoreArmed = false;
            mLoadmoreListener.onLoadmore();
        }
    }

    private void stopFling() {
        mFlinging = false;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = Math.max(0, Math.min(maxScroll(), mScroller.getCurrY()));
            if (y != getScrollY()) {
                scrollTo(0, y);
            }
            if (mFlinging && y >= maxScroll()) {
                checkLoadmore();
            }
            postInvalidateOnAnimation();
        } else {
            mFlinging = false;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** A vertical move past the slop (and more vertical than horizontal) starts a drag. */
    private boolean maybeStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            mDragging = true;
            mLastY = ev.getY();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private void onDown(MotionEvent ev) {
        stopFling();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastY = mDownY;
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    maybeStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging && !maybeStartDrag(ev)) {
                    return true;
                }
                int delta = (int) (mLastY - ev.getY());
                if (delta != 0) {
                    mLastY -= delta;
                    scrollByClamped(delta);
                    if (delta > 0) {
                        // The finger moved up: the end of the list may have been reached.
                        checkLoadmore();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging && mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity && maxScroll() > 0) {
                        mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScroll());
                        mFlinging = true;
                        postInvalidateOnAnimation();
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }
}
