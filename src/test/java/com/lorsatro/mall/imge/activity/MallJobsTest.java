package com.lorsatro.mall.imge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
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
}
