/*
 * Wraps one View and passes posting a Runnable, setting the horizontal scroll and the
 * hardware-acceleration query straight through to it.
 */
package com.lorsatro.diy.widget.listview;

import android.view.View;

public class ViewHelper {

	private View mView;

	public ViewHelper(View view) {
		mView = view;
	}

	public void postOnAnimation(Runnable action) {
		mView.post(action);
	}

	public void setScrollX(int value) {
		mView.setScrollX(value);
	}

	public boolean isHardwareAccelerated() {
		return mView.isHardwareAccelerated();
	}
}
