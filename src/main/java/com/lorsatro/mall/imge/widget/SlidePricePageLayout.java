/*
 * Builds a tab strip above an IndicatableViewPager from the slidable_page_layout resource, and
 * links a RectFlowIndicator to that pager. Callers add titles in page order. Each title view goes
 * into both mTab and mTitleViewList, and its list index is the pager page that a touch on it
 * selects. A title whose text matches the search_price string also shows its price image, which is
 * kept in ivView for setPriceBackground. Touching the third title also notifies the registered
 * PageChangeListerner.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.ui.BaseOnTouchListener;

import java.util.ArrayList;

public class SlidePricePageLayout extends LinearLayout {
	private IndicatableViewPager mViewPager;
	/**
	 * Holds the title views in the order they were added; index i is pager page i for touch
	 * handling, setTitle and setTitleColor.
	 */
	private ArrayList<View> mTitleViewList ;
	public LinearLayout mTab;
	private int mTitleCount;
	public RectFlowIndicator mRectFlowIndicator;
	private PageChangeListerner onPageChangeListener;
	/**
	 * Price image of the search-price title; it stays null until addTitle meets that title, so
	 * setPriceBackground must come after it.
	 */
	ImageView ivView;
    public SlidePricePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.slidable_page_layout, this);
        
        mTitleViewList = new ArrayList<View>();
        mTab = (LinearLayout) findViewById(R.id.tab);
        mTab.setGravity(Gravity.CENTER);
        mViewPager = (IndicatableViewPager) findViewById(R.id.viewpager);
        mRectFlowIndicator = (RectFlowIndicator) findViewById(R.id.viewpager_indic);
        // Links the pager and the indicator in both directions so each can reach the other.
        mViewPager.setIndicator(mRectFlowIndicator);
        mRectFlowIndicator.setViewPager(mViewPager);
    }
    
    /**
     * Resets titles 0, 1 and 2 to the normal color, then colors title num as selected; there must
     * be at least three titles and num must be a valid index, or get throws
     * IndexOutOfBoundsException.
     */
    public void setTitleColor(int num){
    	((TextView) mTitleViewList.get(0).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.init_title_color));
    	((TextView) mTitleViewList.get(1).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.init_title_color));
    	((TextView) mTitleViewList.get(2).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.init_title_color));
    	((TextView) mTitleViewList.get(num).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.color_text_selected));
    }
    
    public void setTitle(int num,String sr){
    	((TextView) mTitleViewList.get(num).findViewById(R.id.title)).setText(sr);
    }
    
    public int getItem(){
    	return mViewPager.getCurrentItem();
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
        // Calling removeAll with the list itself empties it; the count is reset as well so
        // getTitleCount matches the list.
        mTitleViewList.removeAll(mTitleViewList);
        mTitleCount = 0;
    }
    public void addTitle(String title){
    	addTitle(title, 0);
    }
    
    public void addTitle(String title, int textSize){
        View titleView = inflate(getContext(), R.layout.slidable_page_title_item, null);
    
        // The view is inflated with a null parent, so it usually has no layout params and new
        // WRAP_CONTENT by MATCH_PARENT ones are made; weight 1 then shares the spare width of mTab
        // evenly among the tabs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)(titleView.getLayoutParams() == null 
        		? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
        		LinearLayout.LayoutParams.MATCH_PARENT) : titleView.getLayoutParams());
		params.weight = 1f;
		TextView titleText = (TextView) titleView.findViewById(R.id.title);
		titleText.setText(title);
		// Compares against the resolved search_price string, so only a title with exactly that
		// text shows the price image; a later title with the same text replaces ivView.
		if(title.equals(getContext().getString(R.string.search_price))){
			ivView = (ImageView) titleView.findViewById(R.id.iv_search_price);
			ivView.setVisibility(VISIBLE);
		}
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
    
    /**
     * Inflates a new title item that is never added to mTab and returns its text view.
     */
    public TextView findTitle(){
    	 View titleView = inflate(getContext(), R.layout.slidable_page_title_item, null);
    	 return (TextView) titleView.findViewById(R.id.title);
    }
    public ImageView findPriceView(){
    	View titleView = inflate(getContext(), R.layout.slidable_page_title_item, null);
    	 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)(titleView.getLayoutParams() == null 
         		? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
         		LinearLayout.LayoutParams.MATCH_PARENT) : titleView.getLayoutParams());
    	 params.weight = 1f;
    	// This local variable shadows the field, so the ivView field is left unchanged.
    	ImageView ivView = (ImageView) titleView.findViewById(R.id.iv_search_price);
		ivView.setVisibility(VISIBLE);
		return ivView;
    }
    
    public void setPriceBackground(int drawable){
    	ivView.setBackgroundResource(drawable);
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
     * On ACTION_DOWN, the touched view's index in mTitleViewList selects the page; a view not in
     * the list gives -1 and is ignored. Index 2 calls onPageClick first. Returning false leaves
     * the event unconsumed.
     */
    private OnTouchListener mOnTouchListener = new BaseOnTouchListener() {
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		if(event.getAction() == MotionEvent.ACTION_DOWN){
    			int pos = mTitleViewList.indexOf(v);
    			if(pos == 2 && onPageChangeListener!=null){
    				onPageChangeListener.onPageClick();
    			}
    			if (pos >=0) {
    				mViewPager.setCurrentItem(pos);
    			}
    		}
    		return false;
    	}
    };
    
 	
 	public void setOnPageChangeClickListerner(PageChangeListerner onPageChangeListener){
 		this.onPageChangeListener = onPageChangeListener;
 	}
    
	public interface PageChangeListerner{
		 public void onPageClick();
	}

}
