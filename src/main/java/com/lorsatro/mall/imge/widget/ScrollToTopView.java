package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

/**
 * The former name of ScrollViewLayout, kept with its older API: a list without a back-to-top
 * button, and a touch listener that is not given the grid position.
 */
public class ScrollToTopView extends ScrollViewLayout
{

	public ScrollToTopView(Context context)
	{
		super(context);
	}

	public ScrollToTopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setListView(PullToRefreshStaggeredGridView listView)
	{
		setListView(listView, null);
	}

	public void setOnChildTouchListerner(final ChildTouchListerner onChilTouchListener)
	{
		setOnChildTouchListerner(onChilTouchListener == null ? null
				: new ScrollViewLayout.ChildTouchListerner()
				{
					@Override
					public void onChildTouchClick(int pos)
					{
						onChilTouchListener.onChildTouchClick();
					}
				});
	}

	public interface ChildTouchListerner
	{
		public void onChildTouchClick();
	}

}
