package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that reports its scroll position to a FlowIndicator, so the indicator's bar follows
 * the pages while they are dragged as well as when one is selected.
 */
public class IndicatableViewPager extends ViewPager {

	private FlowIndicator mIndicator;

	public IndicatableViewPager(Context context) {
		super(context);
	}

	public IndicatableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mIndicator != null) {
			mIndicator.onScrolled(l, t, oldl, oldt);
		}
	}
}
