package com.lorsatro.diy.ui.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Horizontal list: the adapter's items side by side from left to right, top-aligned, followed by
 * the footer views. Only the items on screen are children; the others are built when they scroll
 * in, from recycled views.
 */
public class HListView extends AbsHListView {

    /**
     * Children detached at the start of a layout pass; what is not reused is recycled at its end.
     */
    private ArrayList<View> mDetached = new ArrayList<View>();

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a view after the last item. It takes the position after the adapter's last one, so a
     * click on it reaches the item click listener with position adapter.getCount().
     */
    public void addFooterView(View v) {
        mFooterViews.add(v);
        if (mAdapter != null) {
            updateItemCount();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size the first item gives it, as in ListView.
        if ((heightMode != MeasureSpec.EXACTLY || widthMode == MeasureSpec.UNSPECIFIED)
                && mItemCount > 0) {
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            if (child == null) {
                child = obtainView(0, getScrapView(getItemViewType(0)));
                measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                prepareParams(child, 0);
                if (child.getParent() == null) {
                    addScrapView(child);
                }
            }
            int childWidth = child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            int childHeight = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                height = childHeight;
            } else if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, childHeight);
            }
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                width = childWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Rebuilds the children from the current first position and its left edge, so a relayout keeps
     * the scroll position. Children still showing the same position are reused as they are.
     */
    protected void layoutChildren() {
        int left = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            mDetached.add(getChildAt(i));
        }
        detachAllViewsFromParent();

        if (mFirstPosition >= mItemCount) {
            mFirstPosition = 0;
            left = getPaddingLeft();
        }
        if (mItemCount > 0) {
            fillRight(mFirstPosition, left);
            correctGaps();
        } else {
            mFirstPosition = 0;
        }

        for (View v : mDetached) {
            removeDetachedView(v, false);
            addScrapView(v);
        }
        mDetached.clear();
        invalidate();
    }

    /**
     * Adds items from position on, left edge first at x, until the right edge is filled.
     */
    private void fillRight(int position, int x) {
        int end = getWidth() - getPaddingRight();
        while (x < end && position < mItemCount) {
            View child = makeAndAddView(position, x, true);
            x = child.getRight();
            position++;
        }
    }

    /**
     * Adds items from position down, right edge first at x, until the left edge is filled.
     */
    private void fillLeft(int position, int x) {
        while (x > getPaddingLeft() && position >= 0) {
            View child = makeAndAddView(position, x, false);
            x = child.getLeft();
            mFirstPosition = position;
            position--;
        }
    }

    /**
     * Keeps the content against the ends: no space before the first item, and none after the last
     * one while earlier items are out of sight.
     */
    private void correctGaps() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int firstLeft = getChildAt(0).getLeft();
        int lastRight = getChildAt(count - 1).getRight();
        int end = getWidth() - getPaddingRight();
        int delta = 0;
        if (mFirstPosition + count == mItemCount && lastRight < end) {
            delta = end - lastRight;
        }
        if (mFirstPosition == 0) {
            delta = Math.min(delta, getPaddingLeft() - firstLeft);
        }
        if (delta != 0) {
            offsetChildren(delta);
            fillLeft(mFirstPosition - 1, getChildAt(0).getLeft());
            if (mFirstPosition == 0 && getChildAt(0).getLeft() > getPaddingLeft()) {
                offsetChildren(getPaddingLeft() - getChildAt(0).getLeft());
            }
            fillRight(mFirstPosition + getChildCount(),
                    getChildAt(getChildCount() - 1).getRight());
        }
    }

    private void offsetChildren(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
    }

    private View makeAndAddView(int position, int edge, boolean toRight) {
        int type = getItemViewType(position);
        View convertView = null;
        boolean fromDetached = false;
        // A detached child that showed this very position is the best convertView.
        for (int i = 0; type >= 0 && i < mDetached.size(); i++) {
            View v = mDetached.get(i);
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (lp.viewType == type && (convertView == null || lp.position == position)) {
                convertView = v;
                fromDetached = true;
                if (lp.position == position) {
                    break;
                }
            }
        }
        if (fromDetached) {
            mDetached.remove(convertView);
        } else {
            convertView = getScrapView(type);
        }

        View child = obtainView(position, convertView);
        if (convertView != null && child != convertView) {
            if (fromDetached) {
                mDetached.add(convertView);
            } else {
                addScrapView(convertView);
            }
        }
        // A footer is the same view each time, so it may be among the detached ones.
        boolean attach = (child == convertView && fromDetached) || mDetached.remove(child);

        LayoutParams lp = prepareParams(child, position);
        int index = toRight ? -1 : 0;
        if (attach) {
            attachViewToParent(child, index, lp);
        } else {
            addViewInLayout(child, index, lp, true);
        }

        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        measureItem(child, MeasureSpec.makeMeasureSpec(Math.max(contentHeight, 0), MeasureSpec.EXACTLY));
        // A GONE item takes no room.
        int w = child.getVisibility() == View.GONE ? 0 : child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        int l = toRight ? edge : edge - w;
        child.layout(l, getPaddingTop(), l + w, getPaddingTop() + h);
        setChildChecked(child, position);
        return child;
    }

    private LayoutParams prepareParams(View child, int position) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        LayoutParams lp;
        if (p == null) {
            lp = (LayoutParams) generateDefaultLayoutParams();
        } else if (!checkLayoutParams(p)) {
            lp = (LayoutParams) generateLayoutParams(p);
        } else {
            lp = (LayoutParams) p;
        }
        lp.viewType = getItemViewType(position);
        lp.position = position;
        child.setLayoutParams(lp);
        return lp;
    }

    /**
     * A fixed width is exact; WRAP_CONTENT and MATCH_PARENT widths take what the item needs.
     * MATCH_PARENT height fills the list, WRAP_CONTENT is bounded by it.
     */
    private void measureItem(View child, int parentHeightSpec) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = generateDefaultLayoutParams();
        }
        int widthSpec = p.width > 0
                ? MeasureSpec.makeMeasureSpec(p.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (MeasureSpec.getMode(parentHeightSpec) == MeasureSpec.UNSPECIFIED) {
            heightSpec = p.height > 0
                    ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                    : parentHeightSpec;
        } else {
            heightSpec = getChildMeasureSpec(parentHeightSpec, 0, p.height);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected boolean scrollChildrenBy(int dx) {
        int count = getChildCount();
        if (count == 0) {
            return false;
        }
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        // One step never moves more than the list is wide, so some child always stays.
        dx = Math.max(-(end - start - 1), Math.min(end - start - 1, dx));
        int firstLeft = getChildAt(0).getLeft();
        int lastRight = getChildAt(count - 1).getRight();
        if (dx > 0 && mFirstPosition == 0) {
            dx = Math.min(dx, Math.max(0, start - firstLeft));
        }
        if (dx < 0 && mFirstPosition + count == mItemCount) {
            dx = Math.max(dx, Math.min(0, end - lastRight));
        }
        if (dx == 0) {
            return false;
        }
        offsetChildren(dx);

        // Recycle what left the screen.
        if (dx < 0) {
            while (getChildCount() > 1 && getChildAt(0).getRight() <= start) {
                View child = getChildAt(0);
                removeViewInLayout(child);
                addScrapView(child);
                mFirstPosition++;
            }
        } else {
            while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= end) {
                View child = getChildAt(getChildCount() - 1);
                removeViewInLayout(child);
                addScrapView(child);
            }
        }
        fillRight(mFirstPosition + getChildCount(), getChildAt(getChildCount() - 1).getRight());
        fillLeft(mFirstPosition - 1, getChildAt(0).getLeft());
        // An end that came in during this step may have gone past its edge.
        correctGaps();
        invalidate();
        return true;
    }
}
