package com.lorsatro.mall.imge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * The mall island: search, keyword results, sorted results, categories, recommendations, specials,
 * goods detail, comments and the goods web page, with the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.freshSession();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchShowsHotTilesSuggestsKeywordsAndKeepsTheHistory() throws Exception {
		final SearchAcitvity search = Robolectric.buildActivity(SearchAcitvity.class).setup().get();
		final GridView tiles = (GridView) search.findViewById(R.id.gv_search);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tiles.getAdapter().getCount() > 0;
			}
		});
		assertEquals(6, tiles.getAdapter().getCount());
		AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.et_search);
		box.setText("leather");
		final ListView hints = (ListView) search.findViewById(R.id.lv_keyword_list);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hints.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(1, hints.getAdapter().getCount());
		shadowOf(hints).performItemClick(0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchKewordResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("leather case", next.getStringExtra("keyword"));
		assertEquals("leather case,", Session.getInstance().getHistoryList());
	}

	/** A finger moved straight down (positive) or up (negative) over the view. */
	private static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void keywordResultsPageOnToTheLastPageAndRefreshFromTheFirst() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgc://keywordresult?keyword=case"));
		final SearchKewordResultActivity results = Robolectric.buildActivity(SearchKewordResultActivity.class, link).setup().get();
		final PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) results.findViewById(R.id.ptrstgv);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.mGoodsAdapter.getCount() > 0;
			}
		});
		assertEquals(20, results.mGoodsAdapter.getCount());
		for (int i = 0; i < 5; i++) {
			drag(grid.getRefreshableView(), -2000);
			TestServer.settle();
		}
		assertEquals(22, results.mGoodsAdapter.getCount());
		results.findViewById(R.id.btn_totop).performClick();
		drag(grid, 800);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.mGoodsAdapter.getCount() == 20;
			}
		});
		assertEquals(20, results.mGoodsAdapter.getCount());
	}

	/** The texts of the views with this id under the view, in order. */
	private static List<String> texts(View view, int id) {
		List<String> found = new ArrayList<String>();
		if (view.getId() == id) {
			found.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
			}
		}
		return found;
	}

	/** Runs the main thread until the views with this id under the view show these texts. */
	private static List<String> settleOn(final View view, final int id, final String expected) throws Exception {
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(view, id).toString().equals(expected);
			}
		});
		return texts(view, id);
	}

	private static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void searchResultsShowNewestFirstAndThePriceTabSortsBothWays() throws Exception {
		Intent intent = new Intent(app, SearchResultActivity.class).putExtra("keyword", "leather").putExtra("special_type", 1);
		final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		final View fashion = results.mFragments.get(0).getView();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !texts(fashion, R.id.news_title).isEmpty();
			}
		});
		assertEquals("White Leather phone case", texts(fashion, R.id.news_title).get(0));
		touch(results.mSlidableLayout.mTab.getChildAt(2));
		View price = results.mFragments.get(2).getView();
		assertEquals("[35, 44, 53, 62, 71, 80, 89]", settleOn(price, R.id.price, "[35, 44, 53, 62, 71, 80, 89]").toString());
		touch(results.mSlidableLayout.mTab.getChildAt(2));
		assertEquals("[89, 80, 71, 62, 53, 44, 35]", settleOn(price, R.id.price, "[89, 80, 71, 62, 53, 44, 35]").toString());
	}
}
