package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that moves on to the next page every interval milliseconds once startAutoScroll is
 * called, and wraps to the first page after the last. A finger on the pager pauses the rotation;
 * lifting it restarts the wait. stopAutoScroll ends it.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long DEFAULT_INTERVAL = 1500;
	private static final int SCROLL_WHAT = 0;

	private long interval = DEFAULT_INTERVAL;
	private boolean isAutoScroll = false;
	private boolean isStopByTouch = false;
	private Handler handler;

	public AutoScrollViewPager(Context context) {
		super(context);
		init();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == SCROLL_WHAT && isAutoScroll) {
					scrollOnce();
					sendScrollMessage(interval);
				}
				return true;
			}
		});
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * The first move comes one interval after this call. Calling it again restarts the wait.
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage(interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(SCROLL_WHAT);
	}

	private void sendScrollMessage(long delayTimeInMills) {
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	/**
	 * With 3 pages the order is 0, 1, 2, 0... An adapter with fewer than two pages is left alone.
	 */
	void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int totalCount;
		if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
			return;
		}
		int nextItem = getCurrentItem() + 1;
		if (nextItem >= totalCount) {
			setCurrentItem(0, false);
		} else {
			setCurrentItem(nextItem, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			if (isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& isStopByTouch) {
			isStopByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage(interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A detached banner must not keep posting to the main thread; it resumes when attached
		// again.
		handler.removeMessages(SCROLL_WHAT);
		super.onDetachedFromWindow();
	}
}
