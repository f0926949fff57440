/*
 * Combines a row of tappable titles with a paging view and a rectangle indicator, which the
 * constructor points at each other. Titles are added in order through addTitle, and a title's
 * index in mTitleViewList is the page it selects when pressed. Callers recolour titles, rename
 * them and set price arrows by index. removeAllView resets the row, the list and the count
 * together. On each measure, the divider of the last child in the row is hidden.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.ui.BaseOnTouchListener;

import java.util.ArrayList;

public class SlidablePageLayout extends LinearLayout {
	public LinearLayout mTab;
	private IndicatableViewPager mViewPager;
	private ArrayList<View> mTitleViewList;
    public RectFlowIndicator mRectFlowIndicator;
	private int mTitleCount;

	public SlidablePageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.slidable_page_layout, this);
		
		mTitleViewList = new ArrayList<View>();
		mTab = (LinearLayout) findViewById(R.id.tab);
		mTab.setGravity(Gravity.CENTER);
		mViewPager = (IndicatableViewPager) findViewById(R.id.viewpager);
		mRectFlowIndicator = (RectFlowIndicator) findViewById(R.id.viewpager_indic);
		// Each view is given a reference to the other, so the pager and the indicator are tied
		// together from construction.
		mViewPager.setIndicator(mRectFlowIndicator);
		mRectFlowIndicator.setViewPager(mViewPager);
	}
	
	/**
	 * Needs at least three titles. Indices 0 to 2 are reset to init_title_color, and then index
	 * num, which must be in range, is set to color_text_selected.
	 */
	public void setTitleColor(int num) {
		((TextView) mTitleViewList.get(0).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.init_title_color));
		((TextView) mTitleViewList.get(1).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.init_title_color));
		((TextView) mTitleViewList.get(2).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.init_title_color));
		((TextView) mTitleViewList.get(num).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.color_text_selected));
	}
	
	public int getTitleTop() {
		return mTab.getTop();
	}

	public void setTitle(int num, String title) {
		((TextView) mTitleViewList.get(num).findViewById(R.id.title)).setText(title);
	}
	
	/**
	 * Looks the tab row up again and stores it back into mTab before returning it.
	 */
	public LinearLayout priceClick() {
		mTab = (LinearLayout)findViewById(R.id.tab);
		return mTab;
	}

	public void setCurrentItem(int pos) {
		mViewPager.setCurrentItem(pos);
	}

	public IndicatableViewPager getViewPager() {
		return mViewPager;
	}

	public void addTitle(int title) {
		addTitle(getResources().getString(title));
	}
	public void removeAllView() {
		mTab.removeAllViews();
		// Clearing the list and the count together with the row keeps title indices in step with
		// the children of mTab.
		mTitleViewList.removeAll(mTitleViewList);;
		mTitleCount = 0;
	}
	public void addTitle(String title) {
		addTitle(title, 0);
	}

	public void addTitle(String title, int textSize) {
		View titleView = inflate(getContext(), R.layout.slidable_page_title_item, null);
		// Uses the inflated view's own params when present, and otherwise wrap width with full
		// height. Setting weight 1 on every title gives each an equal share of the row's spare
		// width.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (titleView.getLayoutParams() != null ? titleView
				.getLayoutParams() : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		params.weight = 1;
		TextView titleText = (TextView) titleView.findViewById(R.id.title);
		titleText.setText(title);
		// The price arrow is shown only for the title whose text equals the search_price string.
		// setPriceBackground later acts only on arrows that are visible.
		if(title.equals(getContext().getString(R.string.search_price))){
			((ImageView)titleView.findViewById(R.id.iv_search_price)).setVisibility(View.VISIBLE);
		}
		// A size of zero, which the one-argument overload passes, keeps the text size from the
		// layout.
		if (textSize > 0) {
			titleText.setTextSize(textSize);
		}

		titleView.setLayoutParams(params);

		titleView.setOnTouchListener(mOnTouchListener);
		mTab.addView(titleView);
		mTitleViewList.add(titleView);
		mTitleCount++;
	}

	public ImageView findPriceView(){
		// Inflates a new title item on each call and returns its arrow. That arrow is not one of
		// the titles in the row.
		View titleView = inflate(getContext(), R.layout.slidable_page_title_item, null);
		return (ImageView)titleView.findViewById(R.id.iv_search_price); 
	}
	
	/**
	 * Acts on the price arrow of each title in the tab row where it is shown.
	 */
	public void setPriceBackground(int drawable){
		for (View titleView : mTitleViewList) {
			ImageView ivView = (ImageView)titleView.findViewById(R.id.iv_search_price); 
			if (ivView != null && ivView.getVisibility() == View.VISIBLE) {
				ivView.setBackgroundResource(drawable);
			}
		}
	}
	
	private OnTouchListener mOnTouchListener = new BaseOnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Only a press counts. The pager moves to the touched title's index, and returning
				// false lets the touch continue to other handlers.
				int pos = mTitleViewList.indexOf(v);
				if (pos >= 0) {
					mViewPager.setCurrentItem(pos);
				}
			}
			return false;
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after the super measure. When the row has no children, getChildAt returns null and
		// the check skips the divider.
		View last = mTab.getChildAt(mTab.getChildCount() - 1);
		if(last != null) {
			last.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
		}
	}
	public int getTitleCount() {
		return mTitleCount;
	}

}
