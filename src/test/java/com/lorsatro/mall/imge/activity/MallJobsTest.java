package com.lorsatro.mall.imge.activity;

import static com.lorsatro.stubserver.TestServer.toast;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lorsatro.stubserver.StubServer;
import com.lorsatro.stubserver.TestServer;

/**
 * The mall island: search, keyword results, sorted results, categories, recommendations, specials,
 * goods detail, comments and the goods web page, with the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	/**
	 * The Robolectric application, used to build explicit intents, to resolve deep links through
	 * the package manager, and to read the connectivity service and the services started by
	 * screens.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Assigned in setUp and stopped in tearDown; tests read server.store() tables to see what the
	 * screens sent.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before any screen is built, because screens read Session.getInstance() for search
		// history, login and the version code checked later.
		TestServer.freshSession();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchShowsHotTilesSuggestsKeywordsAndKeepsTheHistory() throws Exception {
		// The search screen asks for its hot tiles while it is created, and the grid's adapter
		// fills only after that answer is handled, so the count is read after the wait.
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
		// Typing sends a keyword suggestion request, and the suggestion list only becomes visible
		// once the answer arrives.
		box.setText("leather");
		final ListView hints = (ListView) search.findViewById(R.id.lv_keyword_list);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hints.getVisibility() == View.VISIBLE;
			}
		});
		// One suggestion matches. Tapping it opens the keyword result screen with the full
		// suggestion, not the typed text, as its keyword.
		assertEquals(1, hints.getAdapter().getCount());
		shadowOf(hints).performItemClick(0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchKewordResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("leather case", next.getStringExtra("keyword"));
		// History is kept as one comma-terminated string, so a single search gives the keyword
		// followed by a comma.
		assertEquals("leather case,", Session.getInstance().getHistoryList());
	}

	/** A finger moved straight down (positive) or up (negative) over the view. */
	private static void drag(View view, int dy) {
		// One gesture: a down, ten evenly spaced moves, then an up 200 ms after the down. An
		// upward drag (negative dy) starts 10 px above the bottom edge, so dy = -2000 carries the
		// finger far past the top and scrolls toward the end of the list. A downward drag starts
		// 10 px from the top, which on a list already at its top pulls to refresh.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Move i lands at y + dy * i / 10, at time t + 10 * i. For example, dy = 800 puts move
			// 3 at y + 240, 30 ms after the down.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void keywordResultsMatchEachWordPageOnAndOpenTheTappedGoods() throws Exception {
		// The activity reads its keyword from the deep link's query; here it is case.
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
		// Each round drags the grid's inner view to its end and settles the answer before the next
		// drag. Five rounds are more than the data needs: the total of 22 means the requests after
		// the last page add nothing.
		for (int i = 0; i < 5; i++) {
			drag(grid.getRefreshableView(), -2000);
			TestServer.settle();
		}
		assertEquals(22, results.mGoodsAdapter.getCount());
		// btn_totop returns the grid to its top. The next downward drag, on the pull-to-refresh
		// wrapper rather than its inner view, then starts a refresh that replaces the list with
		// the first 20 goods.
		results.findViewById(R.id.btn_totop).performClick();
		drag(grid, 800);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.mGoodsAdapter.getCount() == 20;
			}
		});
		assertEquals(20, results.mGoodsAdapter.getCount());

		// A keyword of several words finds the titles that hold each of them.
		link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgc://keywordresult?keyword=silicone%20case"));
		SearchKewordResultActivity silicone = Robolectric.buildActivity(SearchKewordResultActivity.class, link).setup().get();
		ViewGroup goods = ((PullToRefreshStaggeredGridView) silicone.findViewById(R.id.ptrstgv)).getRefreshableView();
		// Only titles that hold both silicone and case appear, in the order the server returns
		// them.
		String titles = "[Red Silicone phone case, Black Silicone phone case, Gold Silicone phone case, Blue Silicone phone case, "
				+ "White Silicone phone case, Grey Silicone phone case, Green Silicone phone case, Pink Silicone phone case]";
		// settleOn waits until the titles equal this exact toString form and returns them, so the
		// assert spells out the expected list.
		assertEquals(titles, settleOn(goods, R.id.news_title, titles).toString());

		// Tapping a goods' picture opens its page.
		View picture = goods.getChildAt(1).findViewById(R.id.news_pic);
		// The picture of grid child 1 must be shown and laid out with a width. Clicking it is
		// expected to open goods id 104, whose page title is the black case.
		assertTrue(picture.isShown() && picture.getWidth() > 0);
		picture.performClick();
		Intent opened = shadowOf(silicone).getNextStartedActivity();
		assertEquals("wgc://goods?id=104", opened.getDataString());
		// Resolving through the package manager checks that the manifest routes the wgc goods link
		// to ProductDetailsActivity, not only that some intent was started.
		assertEquals(ProductDetailsActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
		// The started intent is fed back to build the detail screen, which loads the goods named
		// by the link's id.
		final ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, opened).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(page, R.id.goods_title).length() > 0;
			}
		});
		assertEquals("Black Silicone phone case", text(page, R.id.goods_title));
	}

	/** The texts of the views with this id under the view, in order. */
	private static List<String> texts(View view, int id) {
		// Depth-first walk: a view with the id adds its text and its children are not searched;
		// otherwise a ViewGroup's children are visited in child order. Returns an empty list when
		// nothing matches. A matching view that is not a TextView throws ClassCastException.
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
		// The comparison is on List.toString, so expected must use the [a, b, c] form with
		// comma-space separators.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(view, id).toString().equals(expected);
			}
		});
		// The texts are read again after the wait, so the returned list is the state that met the
		// condition.
		return texts(view, id);
	}

	private static void touch(View view) {
		// A tap at (1, 1) near the view's top-left corner: down, then up 50 ms later with no
		// moves, so it reads as a click rather than a drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void searchResultsShowNewestFirstAndThePriceTabSortsBothWays() throws Exception {
		Intent intent = new Intent(app, SearchResultActivity.class).putExtra("keyword", "leather").putExtra("special_type", 1);
		final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// The first fragment's view is taken right after setup; its goods arrive later, so the
		// wait only checks that some title has shown.
		final View fashion = results.mFragments.get(0).getView();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !texts(fashion, R.id.news_title).isEmpty();
			}
		});
		// Newest first puts the white leather case on top.
		assertEquals("White Leather phone case", texts(fashion, R.id.news_title).get(0));
		// Tapping tab 2 selects the price tab, whose fragment sorts ascending. That gives seven
		// goods from 35 up in steps of 9.
		touch(results.mSlidableLayout.mTab.getChildAt(2));
		View price = results.mFragments.get(2).getView();
		assertEquals("[35, 44, 53, 62, 71, 80, 89]", settleOn(price, R.id.price, "[35, 44, 53, 62, 71, 80, 89]").toString());
		// Tapping the already selected price tab again reverses the order, so the same seven
		// prices come back descending.
		touch(results.mSlidableLayout.mTab.getChildAt(2));
		assertEquals("[89, 80, 71, 62, 53, 44, 35]", settleOn(price, R.id.price, "[89, 80, 71, 62, 53, 44, 35]").toString());
	}

	@Test
	public void aRefreshPulledWhileTheNextPageLoadsRunsAfterItAndPagesOnAgain() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgc://modelgoods?cid=1&title=Phone%20cases"));
		ModelGoodsActivity goods = Robolectric.buildActivity(ModelGoodsActivity.class, link).setup().get();
		final PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) goods.findViewById(R.id.ptrstgv);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(grid, R.id.news_title).size() == 20;
			}
		});
		// Snapshot of the first 20 titles, compared with the list after the refresh.
		List<String> firstPage = texts(grid, R.id.news_title);
		// The next page is asked for, and the list pulled down before it has arrived.
		drag(grid.getRefreshableView(), -20000);
		goods.findViewById(R.id.btn_totop).performClick();
		drag(grid, 800);
		// No settle has run yet, so the refresh is under way while the page answer is still
		// unhandled.
		assertTrue(grid.isRefreshing());
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !grid.isRefreshing();
			}
		});
		final List<String> refreshed = texts(grid, R.id.news_title);
		// Both answers have been handled, and the list equals the first page. The earlier page
		// answer did not leave its goods on top of the refreshed list.
		assertEquals(firstPage, refreshed);
		// The paging starts again: scrolling to the end brings the last two goods.
		drag(grid.getRefreshableView(), -20000);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(grid, R.id.news_title).size() > refreshed.size();
			}
		});
		List<String> all = texts(grid, R.id.news_title);
		assertEquals(22, all.size());
		assertEquals("[White Leather phone case, Pink Silicone phone case]", all.subList(all.size() - 2, all.size()).toString());
	}

	@Test
	public void categoriesListChildrenThenTheGoodsOfOne() throws Exception {
		Intent intent = new Intent(app, TypeThirdActivity.class).putExtra("cid", "1").putExtra("sku", "case").putExtra("cname", "Phone cases");
		TypeThirdActivity types = Robolectric.buildActivity(TypeThirdActivity.class, intent).setup().get();
		final ListView list = (ListView) types.findViewById(R.id.type_list);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Category 1 has three children. Tapping row 1 opens the goods of the second child, named
		// Hard cases.
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(types).getNextStartedActivity();
		assertEquals(ModelGoodsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Hard cases", next.getStringExtra("cname"));
		// The started intent builds the goods screen, which is expected to list the seven hard
		// cases.
		ModelGoodsActivity goods = Robolectric.buildActivity(ModelGoodsActivity.class, next).setup().get();
		View grid = goods.findViewById(R.id.ptrstgv);
		List<String> titles = settleOn(grid, R.id.news_title, "[Blue Hard phone case, White Hard phone case, Grey Hard phone case, "
				+ "Green Hard phone case, Pink Hard phone case, Red Hard phone case, Black Hard phone case]");
		assertEquals(7, titles.size());
	}

	@Test
	public void scrollingToTheEndWhileTheResultsLoadShowsEachResultOnce() throws Exception {
		Intent intent = new Intent(app, SearchResultActivity.class).putExtra("keyword", "case").putExtra("special_type", 1);
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		final View fashion = results.mFragments.get(0).getView();
		// The end of the placeholders is reached before the first answer has come.
		drag(((PullToRefreshStaggeredGridView) fashion.findViewById(R.id.ptrstgv)).getRefreshableView(), -2000);
		// Waits for at least 22 titles, then settles once more so that any repeated page answer
		// would also be handled. Exactly 22 then shows that no result was added twice.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(fashion, R.id.news_title).size() >= 22;
			}
		});
		TestServer.settle();
		assertEquals(22, texts(fashion, R.id.news_title).size());
	}

	@Test
	public void recommendedGoodsForAModelPageToTheEnd() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgc://recommend?modle_id=2&title=For%20my%20phone"));
		final RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, link).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recommend.mGoodsAdapter.getCount() > 0;
			}
		});
		// The first page for model 2 holds 10 goods, and the screen title comes from the link's
		// title parameter.
		assertEquals(10, recommend.mGoodsAdapter.getCount());
		assertEquals("For my phone", ((TextView) recommend.findViewById(R.id.nav_title_tv)).getText().toString());
		View sliding = recommend.findViewById(R.id.layout);
		// The sliding layout must be as tall as its parent.
		assertEquals(((View) sliding.getParent()).getHeight(), sliding.getHeight());
		View grid = ((PullToRefreshStaggeredGridView) recommend.findViewById(R.id.ptrstgv)).getRefreshableView();
		// Each drag's answer is settled before the next drag, so page requests never overlap.
		for (int i = 0; i < 4; i++) {
			drag(grid, -2000);
			TestServer.settle();
		}
		// 10 + 7 goods fit model 2; the pages after the last add nothing.
		assertEquals(17, recommend.mGoodsAdapter.getCount());
	}

	@Test
	public void aSpecialShowsItsBlocksAndLeadsToTheNextAndToMore() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgc://special?id=1"));
		final SpecialContentActivity special = Robolectric.buildActivity(SpecialContentActivity.class, link).setup().get();
		final ListView blocks = (ListView) special.findViewById(R.id.special_list);
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return blocks.getAdapter().getCount() > 0;
			}
		});
		// Special 1 has two blocks. Being the first special, its left button is hidden while the
		// share view shows.
		assertEquals(2, blocks.getAdapter().getCount());
		assertEquals("Cases for autumn", ((TextView) special.findViewById(R.id.nav_title_tv)).getText().toString());
		assertEquals(View.INVISIBLE, special.findViewById(R.id.btn_special_left).getVisibility());
		assertEquals(View.VISIBLE, special.findViewById(R.id.share_view).getVisibility());
		// The right button loads the next special, recognised by its single block. Being the last
		// special, its right button hides and its left button shows.
		special.findViewById(R.id.btn_special_right).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return blocks.getAdapter().getCount() == 1;
			}
		});
		assertEquals("Never run flat", ((TextView) special.findViewById(R.id.nav_title_tv)).getText().toString());
		assertEquals(View.INVISIBLE, special.findViewById(R.id.btn_special_right).getVisibility());
		assertEquals(View.VISIBLE, special.findViewById(R.id.btn_special_left).getVisibility());
		// getView with a null convert view builds a fresh row from the adapter, so its more button
		// can be clicked without the list laying it out.
		View row = blocks.getAdapter().getView(0, null, blocks);
		row.findViewById(R.id.btn_special_more).performClick();
		Intent more = shadowOf(special).getNextStartedActivity();
		// More opens the result screen with the block's keyword and special_type 2.
		assertEquals(SearchResultActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("power", more.getStringExtra("keyword"));
		assertEquals(2, more.getIntExtra("special_type", 0));
	}

	/**
	 * Builds the goods detail screen from its deep link. It waits until the comment area is
	 * visible and the title is filled, so callers can read the title, price, comment total and
	 * like count at once.
	 */
	private ProductDetailsActivity openGoods(String id) throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgc://goods?id=" + id));
		final ProductDetailsActivity goods = Robolectric.buildActivity(ProductDetailsActivity.class, link).setup().get();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return goods.findViewById(R.id.comment_layout).getVisibility() == View.VISIBLE
						&& ((TextView) goods.findViewById(R.id.goods_title)).getText().length() > 0;
			}
		});
		return goods;
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsDetailShowsTheGoodsAndItsCommentsAndKeepsALike() throws Exception {
		// Logs a user in first, because the like button writes to the server's favourites table.
		TestServer.login(server, "amy");
		ProductDetailsActivity goods = openGoods("101");
		assertEquals("Red Silicone phone case", text(goods, R.id.goods_title));
		assertEquals(goods.getString(R.string.goods_price) + "29", text(goods, R.id.goods_price));
		assertEquals("买家评论(2)", text(goods, R.id.comment_total));
		assertEquals("5", text(goods, R.id.like_tx));
		// edit_btn acts as the like toggle. The first click stores a favourite for goods 101 and
		// raises the shown count from 5 to 6.
		goods.findViewById(R.id.edit_btn).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.store().table("favourites").isEmpty();
			}
		});
		assertEquals("6", text(goods, R.id.like_tx));
		assertEquals("101", server.store().table("favourites").get(0).get("goods_id"));
		// Opening the goods again reloads it from the server, which now reports 6 likes and the
		// liked state.
		ProductDetailsActivity again = openGoods("101");
		assertEquals("6", text(again, R.id.like_tx));
		assertEquals(again.getString(R.string.liked), text(again, R.id.tx_like_state));
		// Clicking the liked goods again removes the favourite and brings the count back to 5.
		again.findViewById(R.id.edit_btn).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store().table("favourites").isEmpty();
			}
		});
		assertEquals("5", text(again, R.id.like_tx));
		assertTrue(server.store().table("favourites").isEmpty());

		// btn_goshoping starts a wgc link whose host is h5, the goods web page.
		again.findViewById(R.id.btn_goshoping).performClick();
		assertEquals("h5", shadowOf(again).getNextStartedActivity().getData().getHost());
		// The navigation bar's right button opens the share panel.
		again.getNavigation().findViewById(R.id.nav_right_imgbtn).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.layShareTo).getVisibility());
	}

	@Test
	public void aCommentIsPostedAfterTheLoginGateAndShowsOnTheGoods() throws Exception {
		Intent intent = new Intent(app, CommentActivity.class).putExtra("goodsId", "101");
		final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		// Sending while logged out opens the login screen.
		comment.findViewById(R.id.btn_send).performClick();
		assertEquals(LogonActivity.class.getName(), shadowOf(comment).getNextStartedActivity().getComponent().getClassName());
		TestServer.login(server, "amy");
		// Once logged in, an empty comment only shows the content_null toast.
		comment.findViewById(R.id.btn_send).performClick();
		assertEquals(comment.getString(R.string.content_null), toast());
		((EditText) comment.findViewById(R.id.et_comment)).setText("Lovely colour");
		// With text, the comment is stored, the screen finishes and a success toast shows.
		comment.findViewById(R.id.btn_send).performClick();
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return comment.isFinishing();
			}
		});
		assertEquals(comment.getString(R.string.myToastSendSuccess), toast());
		assertEquals("Lovely colour", server.store().table("comments").get(0).get("content"));
		// The detail screen now counts 3 comments, with the new comment listed first.
		ProductDetailsActivity goods = openGoods("101");
		assertEquals("买家评论(3)", text(goods, R.id.comment_total));
		assertEquals("[amy, tom, lena]", texts(goods.findViewById(R.id.comment_lv), R.id.username_tx).toString());
	}

	@Test
	public void theGoodsWebPageLoadsItsLinkAndOffersTheShoppingAppOnWifi() throws Exception {
		// staticUrl gives a page served by the StubServer.
		String page = server.staticUrl("share.html");
		// The page address is encoded, so it arrives whole as the single h5url query parameter.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgc://h5?h5url=" + Uri.encode(page) + "&title=Red%20case"));
		GoodsDetailWebActivity web = Robolectric.buildActivity(GoodsDetailWebActivity.class, link).setup().get();
		WebView view = ((PullToRefreshWebView) web.findViewById(R.id.detail_web)).getRefreshableView();
		// The screen loads the link with ?source=wgc_android appended, and takes its title from
		// the title parameter.
		assertEquals(page + "?source=wgc_android", shadowOf(view).getLastLoadedUrl());
		assertEquals("Red case", text(web, R.id.nav_title_tv));

		String apk = "http://a.taobaocdn.com/shop.apk";
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On a mobile connection the apk download is refused with the wifi_download toast, and no
		// service is started.
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 10);
		assertEquals(web.getString(R.string.wifi_download), toast());
		assertEquals(null, shadowOf(app).getNextStartedService());

		// On wifi the download goes ahead. A service first starts with a fixed url, and after the
		// version answer a second service downloads the server's apk under a set filename.
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 10);
		assertEquals("http://download.taobaocdn.com", shadowOf(app).getNextStartedService().getStringExtra("url"));
		// The wait on Session's version code reaching 3 lets the version answer be handled before
		// the second started service is read.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Session.getInstance().getTaobaoVerCode() == 3;
			}
		});
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(server.staticUrl("shop-app.apk"), download.getStringExtra("url"));
		assertEquals("taobao", download.getStringExtra("filename"));
	}

	@Test
	public void aGoodsPageLinkThatIsNotHttpClosesTheScreen() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgc://h5?h5url=" + Uri.encode("file:///data/x.html")));
		// An h5url that is not http, here a file address, makes the screen finish during setup.
		assertTrue(Robolectric.buildActivity(GoodsDetailWebActivity.class, link).setup().get().isFinishing());
	}

	@Test
	public void allOrdersLeadToTheShopsOrderPageWhoseAppLinksOpenInTheApp() throws Exception {
		TestServer.login(server, "amy");
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// The order link opens WebviewActivity, which loads the address it gets in the taobao_url
		// extra.
		orders.findViewById(R.id.tv_taobao_order).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
		WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
		WebView view = (WebView) web.findViewById(R.id.fr_web);
		assertEquals(next.getStringExtra("taobao_url"), shadowOf(view).getLastLoadedUrl());
		assertEquals(web.getString(R.string.more_logon_taobao_order), text(web, R.id.nav_title_tv));
		// shouldOverrideUrlLoading returns true for a wgc link, so the web view does not load it;
		// the screen starts an activity with that link instead.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "wgc://goods?id=101"));
		Intent goods = shadowOf(web).getNextStartedActivity();
		assertEquals("wgc://goods?id=101", goods.getDataString());
	}

	@Test
	public void categoryTabsShowTheGoodsOfEachChildCategory() throws Exception {
		// Category 2 has two children, each shown as a pager page whose fragment lists that
		// child's goods.
		Intent intent = new Intent(app, GoodsListActivity.class).putExtra("cid", "2").putExtra("sku", "power").putExtra("cname", "Power banks");
		final GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		String slim = "[Red power bank 5000 mAh, Green power bank 10000 mAh, White power bank 15000 mAh]";
		// The indicator becomes visible once the child categories have arrived.
		TestServer.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.findViewById(R.id.indicator).getVisibility() == View.VISIBLE;
			}
		});
		// Two pager pages, one for each child category.
		assertEquals(2, ((ViewPager) list.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(slim, settleOn(list.fragmentList.get(0).getView(), R.id.news_title, slim).toString());
		((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);
		String big = "[Blue power bank 7500 mAh, Black power bank 12500 mAh, Pink power bank 17500 mAh]";
		assertEquals(big, settleOn(list.fragmentList.get(1).getView(), R.id.news_title, big).toString());
	}
}
