/*
 * Fills a NavigationBar with the top_navigation_bar layout and gives access to its child views: a
 * middle title, left and right image buttons, left and right texts and a middle image. Both
 * constructors call init, which caches each child by the public id constants. The setters then
 * write text or images, and the icon setters also make hidden icons visible. One click listener
 * can be shared by all six children.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

public class TopNavigation extends NavigationBar{
	/**
	 * Public ids let a shared click listener tell the children apart with v.getId().
	 */
	public static final int LEFT_ICON_ID = R.id.nav_left_imgbtn;
	public static final int RIGHT_ICON_ID = R.id.nav_right_imgbtn;
	public static final int TITLE_ID = R.id.nav_title_tv;
	public static final int RIGHT_TEXT_ID = R.id.nav_right_tv;
	public static final int LEFT_TEXT_ID = R.id.nav_left_tv;
	public static final int MID_ICON_ID = R.id.nav_title_iv;

	private LinearLayout mNavigationView;
	private TextView mTitle;
	private ImageButton mLeftIcon;
	private ImageButton mRightIcon;
	private TextView mRightText;
	private TextView mLeftTitle;
	private ImageView mMidIcon;
	public TopNavigation(Context context) {
		super(context);
		init(context);
	}
	public TopNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context){
		// Inflating with this as the root returns this, so mNavigationView is this view and the
		// plain findViewById calls below search the same tree.
		mNavigationView = (LinearLayout)inflate(context, R.layout.top_navigation_bar, this);
		mTitle = (TextView) mNavigationView.findViewById(TITLE_ID);
		
		mLeftIcon = (ImageButton) mNavigationView.findViewById(LEFT_ICON_ID);
		mRightIcon = (ImageButton) mNavigationView.findViewById(RIGHT_ICON_ID);
		mRightText = (TextView) mNavigationView.findViewById(RIGHT_TEXT_ID);
		mLeftTitle = (TextView) findViewById(LEFT_TEXT_ID);
		mMidIcon = (ImageView) findViewById(MID_ICON_ID);
	}
	
	/**
	 * Sets the background rather than the image content, then shows the view.
	 */
	public void setMidIcon(Drawable drawable){
		mMidIcon.setBackgroundDrawable(drawable);
		mMidIcon.setVisibility(View.VISIBLE);
	}
	/**
	 * Both setTitle overloads write to the left text view; the centered title is set through
	 * setMiddleText.
	 */
	@Override
	public void setTitle(int resId){
		mLeftTitle.setText(resId);
	}
	@Override
	public void setTitle(String title){
		mLeftTitle.setText(title);
	}
	@Override
	public void setLeftIcon(int resId){
		mLeftIcon.setImageResource(resId);
		mLeftIcon.setVisibility(VISIBLE);
	}
	public void showLeftIcon(){
		mLeftIcon.setVisibility(VISIBLE);
	}
	public void showRightIcon(){
		mRightIcon.setVisibility(VISIBLE);
	}
	/**
	 * Does the same as showRightIcon.
	 */
	public void showRightButton(){
		showRightIcon();
	}
	
	/**
	 * Sets the image and the background together and shows the button.
	 */
	public void setLeftIconAndBackground(int drawable,int background){
		mLeftIcon.setImageResource(drawable);
		mLeftIcon.setBackgroundResource(background);
		mLeftIcon.setVisibility(VISIBLE);
	}
	@Override
	public void setRightIcon(int resId){
		mRightIcon.setImageResource(resId);
		mRightIcon.setVisibility(VISIBLE);
	}
	@Override
	public void setRightIcon(Drawable draw){
		mRightIcon.setImageDrawable(draw);
		mRightIcon.setVisibility(VISIBLE);
	}
	
	/**
	 * The argument goes straight to setTextColor, so it is used as a color value and not looked up
	 * as a resource.
	 */
	@Override
	public void setTitleColor(int resId){
		mTitle.setTextColor(resId);
	}
	@Override
	public ImageView getLeftIcon(){
		return mLeftIcon;
	}
	@Override
	public ImageView getRightIcon(){
		return mRightIcon;
	}
	@Override
	public TextView getMiddleText() {
		return mTitle;
	}
	@Override
	public void setLeftText(String string) {
		mLeftTitle.setText(string);
	}
	@Override
	public void setLeftText(int resId) {
		mLeftTitle.setText(resId);
	}
	@Override
	public void setRightText(int resId) {
		mRightText.setText(resId);
	}
	@Override
	public void setRightText(String string) {
		mRightText.setText(string);
	}
	@Override
	public void setOnChildsClickListener(View.OnClickListener l){
		mTitle.setOnClickListener(l);
		mLeftIcon.setOnClickListener(l);
		mRightIcon.setOnClickListener(l);
		mRightText.setOnClickListener(l);
		mLeftTitle.setOnClickListener(l);
		mMidIcon.setOnClickListener(l);
	}
	@Override
	public void setMiddleText(int resId) {
		mTitle.setText(resId);
	}
	@Override
	public void setMiddleText(String title) {
		mTitle.setText(title);
	}
	@Override
	public TextView getLeftText() {
		return mLeftTitle;
	}
	@Override
	public TextView getRightText() {
		return mRightText;
	}
	/**
	 * Always returns null; the middle image is reached only through setMidIcon.
	 */
	@Override
	public ImageView getMiddleIcon() {
		return null;
	}

	

}
