/*
 * Stand-in for the underline page indicator (the fork the app uses).
 * Written from the app's own calls (setViewPager, setFades, setmTabLayout and the
 * ViewPager.OnPageChangeListener callbacks). Not the library's code.
 *
 * Draws a bar under the current page: under the matching child of the tab row given by
 * setmTabLayout (following its scroll), or an equal share of the width when there is no such
 * tab. setViewPager only remembers the pager; page events come from whoever forwards them (the
 * app passes this view to TabPageIndicator.setOnPageChangeListener), because the pager has one
 * listener slot. With fades on, the bar shows only while the pager moves.
 */
package com.lance.tablinepagerindictor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class UnderlinePageIndicatorEx extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mTabLayoutLocation = new int[2];
    private final int[] mOwnLocation = new int[2];

    private ViewPager mViewPager;
    private LinearLayout mTabLayout;
    private boolean mFades = true;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private int mPosition;
    private float mPositionOffset;

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFE5004F);
    }

    /** Remembers the pager. Does not take the pager's page-change listener. */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        invalidate();
    }

    public void setFades(boolean fades) {
        mFades = fades;
        invalidate();
    }

    /** The tab row whose children the bar lines up with. */
    public void setmTabLayout(LinearLayout tabLayout) {
        mTabLayout = tabLayout;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0 || (mFades && mScrollState == ViewPager.SCROLL_STATE_IDLE)) {
            return;
        }
        int position = mPosition;
        float offset = mPositionOffset;
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            position = mViewPager.getCurrentItem();
            offset = 0f;
        }
        float left;
        float right;
        View tab = mTabLayout == null ? null : mTabLayout.getChildAt(position);
        if (tab != null) {
            mTabLayout.getLocationInWindow(mTabLayoutLocation);
            getLocationInWindow(mOwnLocation);
            float base = mTabLayoutLocation[0] - mOwnLocation[0];
            left = base + tab.getLeft();
            right = base + tab.getRight();
            View next = mTabLayout.getChildAt(position + 1);
            if (next != null && offset > 0f) {
                left += (next.getLeft() - tab.getLeft()) * offset;
                right += (next.getRight() - tab.getRight()) * offset;
            }
        } else {
            float share = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
            left = getPaddingLeft() + share * (position + offset);
            right = left + share;
        }
        canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mPosition = position;
            mPositionOffset = 0f;
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        invalidate();
    }
}
