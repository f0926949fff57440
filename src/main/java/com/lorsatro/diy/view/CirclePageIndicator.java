/*
 * Draws one dot per adapter page and keeps mCurrentPage in step with the pager. setViewPager makes
 * this view the pager's page-change listener; onPageSelected moves the filled dot, and every
 * callback is forwarded to the outer listener if one is set. onMeasure and onDraw both read the
 * page count through getPageCount, so a count change shows only after notifyDataSetChanged.
 */
package com.lorsatro.diy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of its ViewPager, centred, with the current page's dot filled. It listens to
 * the pager itself and passes every page change on to the listener given with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int ACTIVE_COLOR = 0xFFFF4338;
    private static final int INACTIVE_COLOR = 0xFFCCCCCC;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    private float mRadius;
    private float mSpacing;
    private Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels: at density 2 the radius is 6 px and the spacing 30 px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        // Centre to centre: a dot and a half of room between two dots.
        mSpacing = mRadius * 5;
        mActivePaint.setColor(ACTIVE_COLOR);
        mInactivePaint.setColor(INACTIVE_COLOR);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Re-attaching the same pager returns early, so its listener and current page are not
        // touched again.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Clears the old pager's only listener so it stops calling into this view.
            mViewPager.setOnPageChangeListener(null);
        }
        // The view must not be null: the next line calls into it.
        mViewPager = view;
        // support-v4 r7 keeps a single listener, so this indicator takes it and forwards.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Without a pager only the dot moves.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Not range-checked: an item outside 0 to count-1 leaves every dot unfilled.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Call after the pager's adapter changed its page count.
     */
    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // No pager or no adapter counts as 0: onMeasure then asks for one dot's width plus
        // padding, and onDraw draws nothing.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // With 4 pages, radius 6 and spacing 30, no padding: 12 + 3 * 30 + 1 = 103 px; the +1
        // covers truncating the float. Math.max keeps 0 pages from going below one dot.
        int width = (int) (getPaddingLeft() + getPaddingRight() + mRadius * 2
                + Math.max(0, count - 1) * mSpacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres the row: in 103 px with 4 dots the first centre is at (103 - 90) / 2 = 6.5.
        float x = getPaddingLeft() + (contentWidth - (count - 1) * mSpacing) / 2;
        float y = getPaddingTop() + contentHeight / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * mSpacing, y, mRadius,
                    i == mCurrentPage ? mActivePaint : mInactivePaint);
        }
    }
}
