/*
 * Stand-in for the tab page indicator (the fork the app uses).
 * Written from the app's own calls (setViewPager, setCurrentItem, notifyDataSetChanged,
 * setOnPageChangeListener, setOnFragmentChangedListner, getmTabLayout,
 * setmUnderlinePageIndicator). Not the library's code.
 *
 * A HorizontalScrollView around a LinearLayout of TextView tabs, one per page title
 * (adapter.getPageTitle; null shows as empty). setViewPager makes this view the pager's one
 * page-change listener; it marks the selected tab and passes every callback on to the listener
 * given by setOnPageChangeListener, then calls onFragmentChanged(position) on page selection.
 * A tab click sets the pager's current item.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lance.tablinepagerindictor.widget.UnderlinePageIndicatorEx;

/**
 * Keeps a scrolling row of text tabs in step with a bound pager. Each in-range selection recolours
 * the tabs, posts one pending scroll that centres the chosen tab, and redraws the attached
 * underline view, which is also redrawn after every layout and scroll. A new selection or
 * detaching from the window cancels a scroll still pending.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** Told which page became current (after the page-change listener). */
    public interface onFragmentChangedListner {
        void onFragmentChanged(int position);
    }

    private static final int COLOR_SELECTED = 0xFFE5004F;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private onFragmentChangedListner mFragmentListener;
    private UnderlinePageIndicatorEx mUnderlinePageIndicator;
    private int mSelectedIndex;
    private Runnable mScrollToTab;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        if (view != null) {
            view.setOnPageChangeListener(this);
        }
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setPadding(pad, 0, pad, 0);
            tab.setFocusable(true);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        selectTab(Math.max(0, Math.min(current, count - 1)));
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnFragmentChangedListner(onFragmentChangedListner listener) {
        mFragmentListener = listener;
    }

    /** The row of tabs (the underline view follows its children). */
    public LinearLayout getmTabLayout() {
        return mTabLayout;
    }

    /** The underline view to redraw when the tabs move. */
    public void setmUnderlinePageIndicator(UnderlinePageIndicatorEx underline) {
        mUnderlinePageIndicator = underline;
        if (underline != null) {
            underline.invalidate();
        }
    }

    private void selectTab(int index) {
        mSelectedIndex = index;
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (index >= 0 && index < count) {
            final View tab = mTabLayout.getChildAt(index);
            if (mScrollToTab != null) {
                removeCallbacks(mScrollToTab);
            }
            mScrollToTab = new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                    mScrollToTab = null;
                }
            };
            post(mScrollToTab);
        }
        if (mUnderlinePageIndicator != null) {
            mUnderlinePageIndicator.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mUnderlinePageIndicator != null) {
            mUnderlinePageIndicator.invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mUnderlinePageIndicator != null) {
            mUnderlinePageIndicator.invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mScrollToTab != null) {
            removeCallbacks(mScrollToTab);
            mScrollToTab = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
        if (mFragmentListener != null) {
            mFragmentListener.onFragmentChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
