/*
 * Stacks its children top to bottom and slides the whole stack up by the first child's height to
 * hide it, or back down to show it, when it intercepts a vertical drag. onInterceptTouchEvent
 * decides on each move. smoothScrollBy starts a one-second Scroller animation, and computeScroll
 * applies it frame by frame. scrollToUp records which of the two positions the stack is heading
 * to. setListView must supply the grid before the stack can scroll back down, because that check
 * reads the grid's first position.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Scroller;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.lorsatro.mall.imge.Constants;

public class ScrollViewLayout extends ViewGroup
{

	/**
	 * True once the stack has slid up by imageHeight; each animation flips it, so the two
	 * directions alternate.
	 */
	private boolean scrollToUp = false;
	private Scroller mScroller = null;
	private int startY = 0;
	private int startX = 0;
	private int preX = 0;
	private int preY = 0;
	private PullToRefreshStaggeredGridView listView = null;
	private Button toTop = null;
	private ChildTouchListerner onChildTouchListener;
	private int imageHeight;
	private int mTouchSlop;
	private float xLast;
	private float yLast;
	private float xDistance;
	private float yDistance;

	public ScrollViewLayout(Context context)
	{
		super(context);
		initData();
	}

	public ScrollViewLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData();
	}

	public void setListView(PullToRefreshStaggeredGridView listView, Button toTop)
	{
		this.listView = listView;
		this.toTop = toTop;
	}

	private void initData()
	{
		Context context = getContext();
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Read again on every event, so a first child whose height changes is followed; the code
		// here needs both a first and a second child.
		imageHeight = getChildAt(0).getHeight();
		int nowY = (int) ev.getY();
		int nowX = (int) ev.getX();
		
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
	            xLast = ev.getX();
	            yLast = ev.getY();
				if (onChildTouchListener != null)
				{
					// Reports the grid's first visible position on each down, or 0 before
					// setListView has been called.
					onChildTouchListener.onChildTouchClick(listView == null ? 0
							: listView.getRefreshableView().getFirstPosition());
				}
				startY = nowY;
				startX = nowX;
				int[] location = new int[2];
				getChildAt(1).getLocationOnScreen(location);
				preY = 0;

				break;
			case MotionEvent.ACTION_MOVE:
			{

                final float curX = ev.getX();
                final float curY = ev.getY();
				
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                
                // The distances add up over the whole gesture, so once sideways travel exceeds
                // vertical travel, each move is left to the children.
                if(xDistance > yDistance){
                    return false;
                }
				int deltaY = startY - (int) ev.getY();
				int deltaX = startX - (int) ev.getX();
				// Example with imageHeight 300 and slop 16: a finger moving from y 400 to 380
				// gives deltaY 20, so the stack slides up 300. A later drag from 200 to 230 gives
				// -30 and, with the grid at its top, slides the stack back down.
				if (Constants.state == 0
						&& Math.abs(deltaY) >= mTouchSlop)
				{
					if (deltaY < -mTouchSlop && scrollToUp
							&& listView.getRefreshableView().getFirstPosition() == 0)
					{
						scrollToUp = false;
						smoothScrollBy(0, -imageHeight);
						listView.getRefreshableView().setSelectionToTop();
						hideToTop();
						return true;
					}
					else if (!scrollToUp && nowY > imageHeight
							&& (deltaY > mTouchSlop || deltaY > preY))
					{

						scrollToUp = true;
						smoothScrollBy(0, imageHeight);
						return true;
					}
					else
					{
						preY = deltaY;
						preX = deltaX;
					}
				}

				break;
			}
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void scollerTop()
	{
		scrollToUp = false;
		smoothScrollBy(0, -imageHeight);
		listView.getRefreshableView().setSelectionToTop();
		hideToTop();
	}

	private void hideToTop()
	{
		if (toTop != null)
		{
			toTop.setVisibility(View.GONE);
		}
	}

	private void smoothScrollBy(int dx, int dy)
	{
		// Starting from the Scroller's final position, not its current one, keeps a scroll begun
		// mid-animation aimed at 0 or imageHeight.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, 1000);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();
		int yTop = 0;
		for (int index = 0; index < childCount; index++)
		{
			// 获取在onMeasure中计算的视图尺寸
			View childView = getChildAt(index);
			int width = childView.getMeasuredWidth();
			int height = childView.getMeasuredHeight();
			// Each child keeps its measured size and starts where the one above it ended, so the
			// stack can be taller than the view and is revealed by scrolling.
			childView.layout(0, yTop, width, yTop + height);
			yTop = yTop + height;

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Children get the parent's own height spec, so each one is measured to fit the view.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
		// Set last, so the view keeps its own size and not the unbounded one.
		setMeasuredDimension(width, height);
	}

	/* (non-Javadoc)
	 * @see android.view.View#computeScroll()
	 */
	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{ // Scroller相关的computeScrollOffset方法，方法返回 true说明滑动尚未完成
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
		super.computeScroll();
	}

	public void setOnChildTouchListerner(ChildTouchListerner onChilTouchListener)
	{
		this.onChildTouchListener = onChilTouchListener;
	}

	public interface ChildTouchListerner
	{
		/**
		 * pos is the first visible position of the grid when the finger goes down.
		 */
		public void onChildTouchClick(int pos);
	}

}
