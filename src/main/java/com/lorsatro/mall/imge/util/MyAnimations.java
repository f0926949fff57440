/*
 * Slides the first child of a RelativeLayout panel in or out with a TranslateAnimation. The plain
 * pair moves a LinearLayout child up from 800 px below, or down by 800 px. The Type pair moves a
 * ListView child down from above, or back up, by the screen height minus 120, using 800 on screens
 * 120 px tall or less, with accelerate-decelerate easing. The in-methods make the container
 * visible, clickable and focusable before starting. The out-methods hide it and clear those flags
 * only when the animation ends, so the panel stays on screen during the slide.
 */
package com.lorsatro.mall.imge.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorsatro.mall.imge.Session;

public class MyAnimations {
	
	public static void startAnimationsIn(final RelativeLayout mLayout, int duration) {
		mLayout.setVisibility(View.VISIBLE);
		mLayout.setClickable(true);
		mLayout.setFocusable(true);
		// The first child must be a LinearLayout, or this cast throws ClassCastException.
		final LinearLayout mLayout2 = (LinearLayout) mLayout.getChildAt(0);
		// Arguments are fromX, toX, fromY, toY in pixels: the child starts 800 px below its place
		// and ends there.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 800, 0);
		anim.setDuration(duration);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLayout.setVisibility(View.VISIBLE);
			}
		});
		// Only the child moves; the container was already made visible above, before the slide
		// begins.
		mLayout2.startAnimation(anim);
		
	}
	
	public static void startAnimationsOut(final RelativeLayout mLayout, int duration) {
		final LinearLayout mLayout2 = (LinearLayout) mLayout.getChildAt(0);
		// No fill-after is set, so the child would snap back when the animation ends; the listener
		// hides the container at that moment.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 800);
		anim.setDuration(duration);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				/**
				 * 设置ToolBar关闭状态
				 */
				mLayout.setVisibility(View.GONE);
				mLayout.setClickable(false);
				mLayout.setFocusable(false);
			}
		});
		mLayout2.startAnimation(anim);
		
	}
	
	public static void startAnimationsInType(final RelativeLayout mLayout, int duration) {
		mLayout.setVisibility(View.VISIBLE);
		mLayout.setClickable(true);
		mLayout.setFocusable(true);
		// The first child must be a ListView here, or this cast throws ClassCastException.
		final ListView mLayout2 = (ListView) mLayout.getChildAt(0);
		int height = 800;
		// With heightPixels 1920, height becomes 1800; with heightPixels 100, it stays 800.
		if (Session.getInstance().GetDm().heightPixels > 120){
			height = Session.getInstance().GetDm().heightPixels - 120;
		}
		// A negative start Y places the list above its position, so it drops into place.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -height, 0);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mLayout.setVisibility(View.VISIBLE);
			}
		});
		mLayout2.startAnimation(anim);
		
	}
	
	public static void startAnimationsOutType(final RelativeLayout mLayout, int duration) {
		final ListView mLayout2 = (ListView) mLayout.getChildAt(0);
		int height = 800;
		if (Session.getInstance().GetDm().heightPixels > 120){
			height = Session.getInstance().GetDm().heightPixels - 120;
		}
		// Ends at -height, so the list leaves upward before onAnimationEnd sets the container to
		// GONE.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -height);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				/**
				 * 设置ToolBar关闭状态
				 */
				mLayout.setVisibility(View.GONE);
				mLayout.setClickable(false);
				mLayout.setFocusable(false);
			}
		});
		mLayout2.startAnimation(anim);
		
	}
}
