/*
 * A vertical container that stacks its children top to bottom and, on a vertical drag, slides its
 * whole content up by the first child's height to hide that child, or back down to show it again.
 * onInterceptTouchEvent follows the gesture, flips scrollToUp and starts an animation through
 * smoothScrollBy, and computeScroll then applies the Scroller's offset on each frame. setListView
 * must be called before a downward drag can reveal the header or gotoTop is used, because both
 * read the list's position. ACTION_DOWN reads the second child, so at least two children are
 * expected.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.lorsatro.mall.imge.Constants;

public class ScrollToTopViewUser extends ViewGroup {

	/**
	 * True while the content is scrolled up by imageHeight, with the header hidden; it stops the
	 * same hide or show animation from starting twice.
	 */
	private boolean scrollToUp = false;
	private Scroller mScroller = null;
	private int mTouchSlop;
	private int startY = 0;
	private int startX = 0;
	private int preY = 0;
	private int preX = 0;
	private int imageHeight;
	private PullToRefreshStaggeredGridView listView = null;
	/**
	 * The distances are the absolute travel on each axis, summed since the last ACTION_DOWN.
	 */
	private float xDistance, yDistance, xLast, yLast;
	private ChildTouchListerner onChildTouchListener;
	/**
	 * Static, so it is shared by every instance. It is returned when the header is hidden: false
	 * lets the children still receive the move that caused the hide.
	 */
	public static boolean isScroll = true;

	public ScrollToTopViewUser(Context context) {
		super(context);
		initData();
	}

	public ScrollToTopViewUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public void setListView(PullToRefreshStaggeredGridView listView) {
		this.listView = listView;
	}

	private void initData() {
		Context context = getContext();
		this.mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration
				.get(context);
		this.mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Read again on every event, so gotoTop animates by the height seen at the last touch.
		imageHeight = getChildAt(0).getHeight();
		int y = (int) event.getY();
		int x = (int) event.getX();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// Reset on each down so that the horizontal-versus-vertical test covers only the
			// current gesture.
			xDistance = yDistance = 0f;
			xLast = event.getX();
			yLast = event.getY();
			if (onChildTouchListener != null) {
				onChildTouchListener.onChildTouchClick();
			}
			startY = y;
			startX = x;
			int[] position = new int[2];
			getChildAt(1).getLocationOnScreen(position);
			preY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = event.getX();
			final float curY = event.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// horizontal gestures are left to the children
			if (xDistance > yDistance) {
				return false;
			}
			// Positive when the finger has moved up. For example, with startY 500 and y 470,
			// currentY is 30, which passes a touch slop of 24.
			int currentY = startY - (int) event.getY();
			int currentX = startX - (int) event.getX();
			// Header hiding and showing happen only while Constants.state is 0; in any other state
			// the move is passed to the superclass.
			if (Constants.state == 0) {
				if (Math.abs(currentY) < this.mTouchSlop) {
					break;
				}
				// pulling down while the list is at its top: show the header again
				if ((currentY < -mTouchSlop) && scrollToUp
						&& listView.getRefreshableView().getFirstPosition() == 0) {
					scrollToUp = false;
					smoothScrollBy(0, -imageHeight);
					listView.getRefreshableView().setSelectionToTop();

					return true;
				}

				// pushing up below the header: hide it
				if (!scrollToUp && y > imageHeight
						&& (currentY > mTouchSlop || (currentY > preY))) {
					scrollToUp = true;
					smoothScrollBy(0, imageHeight);
					return isScroll;

				}
				// Updated only when neither branch fired, so preY holds the offset from the
				// previous qualifying move.
				preY = currentY;
				preX = currentX;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	public void gotoTop() {
		scrollToUp = false;
		smoothScrollBy(0, -imageHeight);
		listView.getRefreshableView().setSelectionToTop();
	}

	private void smoothScrollBy(int dx, int dy) {
		// Each animation starts from the Scroller's final position rather than its current one, so
		// a new call carries on from where the last one was heading. For example, final 0 and dy
		// 300 animate 0→300 over 1000 ms.
		this.mScroller.startScroll(this.mScroller.getFinalX(),
				this.mScroller.getFinalY(), dx, dy, 1000);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();
		int top = 0;
		// stack the children vertically
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			child.layout(0, top, childWidth, top + childHeight);
			top += childHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Children get the parent's specs unchanged, and this view takes exactly the sizes it is
		// offered.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void computeScroll() {
		// Runs during drawing. Each frame sets the current Y and invalidates to ask for the next
		// frame, until the Scroller reports it is finished.
		if (this.mScroller.computeScrollOffset()) {
			scrollTo(0, this.mScroller.getCurrY());
			invalidate();
		}
		super.computeScroll();
	}

	public interface ChildTouchListerner {
		public void onChildTouchClick();
	}

	public void setOnChildTouchListerner(
			ChildTouchListerner onChildTouchListener) {
		this.onChildTouchListener = onChildTouchListener;
	}
}
