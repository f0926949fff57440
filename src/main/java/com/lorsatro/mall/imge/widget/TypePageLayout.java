/*
 * Builds a tab strip above an IndicatableViewPager from the type_page_layout resource, and links a
 * RectFlowIndicator to the pager in both directions. Titles are added in page order. Each title
 * view goes into both mTab and mTitleViewList, and its index there is the page that a touch on the
 * title selects. setTitleColor assumes two tabs, while getTitleCount follows how many titles were
 * actually added.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.ui.BaseOnTouchListener;

import java.util.ArrayList;

public class TypePageLayout extends LinearLayout {
	private IndicatableViewPager mViewPager;
	/**
	 * Index i holds the title view for pager page i.
	 */
	private ArrayList<View> mTitleViewList ;
	public LinearLayout mTab;
	private int mTitleCount;
	public RectFlowIndicator mRectFlowIndicator;
    public TypePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.type_page_layout, this);
        
        mTitleViewList = new ArrayList<View>();
        mTab = (LinearLayout) findViewById(R.id.tabs);
        mTab.setGravity(Gravity.CENTER);
        mViewPager = (IndicatableViewPager) findViewById(R.id.inviewpager);
        mRectFlowIndicator = (RectFlowIndicator) findViewById(R.id.viewpager_indics);
        mViewPager.setIndicator(mRectFlowIndicator);
        mRectFlowIndicator.setViewPager(mViewPager);
    }
    
    /**
     * Resets titles 0 and 1 to the normal color, then colors title num as selected; there must be
     * at least two titles and a valid num, or get throws IndexOutOfBoundsException.
     */
    public void setTitleColor(int num){
    	((TextView) mTitleViewList.get(0).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.init_title_color));
    	((TextView) mTitleViewList.get(1).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.init_title_color));
    	((TextView) mTitleViewList.get(num).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.color_text_selected));
    }
    
    public void setTitle(int num,String sr){
    	((TextView) mTitleViewList.get(num).findViewById(R.id.title)).setText(sr);
    }
    
    
    public void setCurrentItem(int pos){
    	mViewPager.setCurrentItem(pos);
    }
    
    public IndicatableViewPager getViewPager(){
    	return mViewPager;
    }
    public void addTitle(int title){
    	addTitle(getResources().getString(title));
    }
    public void removeAllView(){
        mTab.removeAllViews();
        // Empties the list, and resetting the count keeps getTitleCount in step with it.
        mTitleViewList.removeAll(mTitleViewList);
        mTitleCount = 0;
    }
    public void addTitle(String title){
    	addTitle(title, 0);
    }
    
    public void addTitle(String title, int textSize){
        View titleView = inflate(getContext(), R.layout.slidable_page_title_item, null);
    
        // The view is inflated with no parent, so new WRAP_CONTENT by MATCH_PARENT params are
        // usually created; weight 1 splits the spare width of mTab evenly among the tabs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)(titleView.getLayoutParams() == null 
        		? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
        		LinearLayout.LayoutParams.MATCH_PARENT) : titleView.getLayoutParams());
		params.weight = 1f;
		TextView titleText = (TextView) titleView.findViewById(R.id.title);
		titleText.setText(title);
		// Zero or a negative size keeps the text size set in the layout.
		if (textSize > 0) {
			titleText.setTextSize(textSize);
		}
		
		titleView.setLayoutParams(params);
		titleView.setOnTouchListener(mOnTouchListener);
		mTab.addView(titleView);
		mTitleViewList.add(titleView);
		mTitleCount++;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// hide the divider after the last tab
    	View last = mTab.getChildAt(mTab.getChildCount() - 1);
    	if (last != null) {
    		last.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
    	}
    }
    
    public int getTitleCount() {
    	return mTitleCount;
    }
    /**
     * On ACTION_DOWN, the touched view's list index becomes the pager page, and -1 for an unknown
     * view is skipped. Returning false leaves the event unconsumed.
     */
    private OnTouchListener mOnTouchListener = new BaseOnTouchListener() {
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		if(event.getAction() == MotionEvent.ACTION_DOWN){
    			int pos = mTitleViewList.indexOf(v);
    			if (pos >=0) {
    				mViewPager.setCurrentItem(pos);
    			}
    		}
    		return false;
    	}
    };

}
