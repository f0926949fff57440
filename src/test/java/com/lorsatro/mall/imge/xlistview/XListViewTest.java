package com.lorsatro.mall.imge.xlistview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

/**
 * The paging of the message and exchange lists: they ask for the next page only from onLoadMore,
 * and expect one call per request (until stopLoadMore) and none once paging is switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private int loadMoreCalls;

	private XListView newList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadMoreCalls++;
			}
		});
		return list;
	}

	private static View footer(XListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	@Test
	public void footerClickLoadsMoreOncePerRequestAndOnlyWhileEnabled() {
		XListView list = newList();
		footer(list).performClick();
		assertEquals("paging not enabled yet", 0, loadMoreCalls);

		list.setPullLoadEnable(true);
		footer(list).performClick();
		footer(list).performClick();
		assertEquals("a second click while loading asks nothing more", 1, loadMoreCalls);

		list.stopLoadMore();
		footer(list).performClick();
		assertEquals(2, loadMoreCalls);

		list.stopLoadMore();
		list.setPullLoadEnable(false);
		footer(list).performClick();
		assertEquals("the last page switched paging off", 2, loadMoreCalls);
	}

	@Test
	public void pullingUpPastTheEndLoadsMore() {
		XListView list = newList();
		list.setPullLoadEnable(true);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		drag(list, 400, 390);
		assertEquals("a short pull does not load", 0, loadMoreCalls);

		drag(list, 400, 200);
		assertEquals(1, loadMoreCalls);
	}

	private static void drag(XListView list, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
