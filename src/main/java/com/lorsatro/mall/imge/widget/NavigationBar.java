/*
 * A LinearLayout title bar whose setters all do nothing and whose child getters all return null.
 * setOnChildsClickListener attaches the listener only to non-null children, so as written it
 * attaches nothing.
 */
package com.lorsatro.mall.imge.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 公共标题
 * 
 */
public class NavigationBar extends LinearLayout
{

	/**
	 * Suppresses lint's API-level warning for the three-argument superclass constructor.
	 */
	@SuppressLint("NewApi")
	public NavigationBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public NavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NavigationBar(Context context)
	{
		super(context);
	}

	@Deprecated
	public void setTitle(String text)
	{
	}

	@Deprecated
	public void setTitle(int resId)
	{
	}

	public void setTitleColor(int resId)
	{
	}

	public void setLeftIcon(Drawable drawable)
	{
	}

	public void setLeftIcon(int resId)
	{
	}

	public void setLeftText(String text)
	{
	}

	public void setLeftText(int resId)
	{
	}

	public void setRightIcon(Drawable drawable)
	{
	}

	public void setRightIcon(int resId)
	{
	}

	public void setRightText(String text)
	{
	}

	public void setRightText(int resId)
	{
	}

	public void setMiddleText(int resId)
	{
	}

	public void setMiddleText(String title)
	{
	}

	/**
	 * All child getters return null, which is why setOnChildsClickListener checks each one.
	 */
	public TextView getLeftText()
	{
		return null;
	}

	public ImageView getLeftIcon()
	{
		return null;
	}

	public ImageView getRightIcon()
	{
		return null;
	}

	public TextView getRightText()
	{
		return null;
	}

	public TextView getMiddleText()
	{
		return null;
	}

	public ImageView getMiddleIcon()
	{
		return null;
	}

	/**
	 * Calls each getter twice, once for the null check and once to attach, and skips every child
	 * that returns null. The middle icon is never included.
	 */
	public void setOnChildsClickListener(View.OnClickListener onClickListener)
	{
		if (getLeftIcon() != null)
			getLeftIcon().setOnClickListener(onClickListener);
		if (getMiddleText() != null)
			getMiddleText().setOnClickListener(onClickListener);

		if (getLeftText() != null)
			getLeftText().setOnClickListener(onClickListener);

		if (getRightText() != null)
			getRightText().setOnClickListener(onClickListener);

		if (getRightIcon() != null)
			getRightIcon().setOnClickListener(onClickListener);
	}
}
