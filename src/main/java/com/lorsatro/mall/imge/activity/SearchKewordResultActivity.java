/*
 * The result screen shows paged search results for one keyword in a pull-to-refresh staggered
 * grid, with a no-result layout and a reload button for failures. The keyword comes from a data
 * URI's keyword parameter or from the "keyword" extra. The title is the keyword when type is 1 and
 * the "special_more" extra otherwise. initLoadingData asks for limit items starting at offset, and
 * the isLoading flag allows only one request at a time. doStuffWithResult advances offset only
 * after a full page; that also turns on load-more. Pull-to-refresh resets offset to 0, and a reply
 * for offset 0 clears the grid before its items are added.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.RecommendGoodsAdapter;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CheapGoods;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.util.HttpRequestParser;
import com.lorsatro.mall.imge.widget.ScrollViewLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索结果页：有结果时显示商品列表，无结果时显示无结果布局
 */
public class SearchKewordResultActivity extends BaseActivity {
	private static final String TAG = "SearchKewordResultActivity";
	private Button mButtonToTop;
	private String keyWord;
	/**
	 * Given to the adapter when it is created. Items from a short final page are also appended
	 * here.
	 */
	private List<CheapGoods> mArrayList = new LinkedList<CheapGoods>();
	ScrollViewLayout mViewLayout;
	PullToRefreshStaggeredGridView ptrstgv;
	RecommendGoodsAdapter mGoodsAdapter; // 适配器
	private String titleString;
	public int type;
	/**
	 * Start index of the next page; at 0, the next non-empty reply replaces the grid instead of
	 * appending to it.
	 */
	int offset = 0;
	int limit = 20;
	/**
	 * Set only after a reply with exactly limit items, which signals that a further page may
	 * exist.
	 */
	private boolean isLoadMore = false;
	View mLayout;
	Button re_loading_btn;
	private boolean isLoading = false;
	private RelativeLayout no_result_layout; // 无结果总布局
	private String data; // 接收传过来的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_activity);
		mLayout = findViewById(R.id.layout_loading);
		re_loading_btn = (Button) mLayout
				.findViewById(R.id.re_loading_btn);
		type = getIntent().getIntExtra("special_type", 0);
		titleString = getIntent().getStringExtra("special_more");
		data = getIntent().getDataString();
		if(data != null){
			HttpRequestParser params = HttpRequestParser.parse(data, "utf-8");
			keyWord = params.getParameter("keyword");// 获取键名为"keyword"的字段
			// A URI launch always counts as a keyword search, so the keyword becomes the title.
			type = 1;
		} else {
			keyWord = getIntent().getStringExtra("keyword");
		}		

		if (type == 1) {
			navigationLeft(keyWord);
		} else {
			navigationLeft(titleString);
		}

		initView();
		initLoadingData(true);
		// Hides the error layout and retries. offset is not reset, so the page that failed is the
		// one requested again.
		re_loading_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mLayout.setVisibility(View.GONE);
				initLoadingData(true);
			}
		});

	}

	private void initView() {
		ptrstgv = (PullToRefreshStaggeredGridView) findViewById(R.id.ptrstgv);
		mButtonToTop = (Button) findViewById(R.id.btn_totop);
		no_result_layout = (RelativeLayout) findViewById(R.id.no_result_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View footer = inflater
				.inflate(R.layout.layout_loading_footer, null);
		ptrstgv.getRefreshableView().setFooterView(footer);
		// The footer stays hidden until a full page suggests there is more to load.
		ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
		mViewLayout = (ScrollViewLayout) findViewById(R.id.layout);
		mGoodsAdapter = new RecommendGoodsAdapter(this, true, mArrayList);
		ptrstgv.setAdapter(mGoodsAdapter);
		mViewLayout.setListView(ptrstgv, mButtonToTop);
		if (mArrayList.size() > 0) {
			mGoodsAdapter.addItemLast(mArrayList);
		}
		mGoodsAdapter.notifyDataSetChanged();
		mButtonToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ptrstgv.getRefreshableView().setSelectionToTop();
			}
		});

		ptrstgv.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
			@Override
			public void onLoadmore() {
				// offset != 0 means at least one full page has arrived. Together with the other
				// two flags, this blocks load-more before the first page, after a short page and
				// while a request is pending.
				if (offset != 0 && !isLoading && isLoadMore) {
					ptrstgv.getRefreshableView().setFooterViewVisible(
							View.VISIBLE);
					initLoadingData(false);
				}
			}
		});

		ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// A refresh during a pending request only stops the spinner, and offset is left
				// unchanged.
				if (isLoading) {
					ptrstgv.onRefreshComplete();
					return;
				}
				offset = 0;
				initLoadingData(true);
			}
		});

		mViewLayout.setOnChildTouchListerner(new ScrollViewLayout.ChildTouchListerner() {

			@Override
			public void onChildTouchClick(int pos) {
				// The back-to-top button is shown once pos is past 10.
				if (pos > 10) {
					mButtonToTop.setVisibility(View.VISIBLE);
				} else {
					mButtonToTop.setVisibility(View.GONE);
				}
			}
		});

	}

	@SuppressWarnings("rawtypes")
	private void initLoadingData(boolean isresh) {
		// The call is ignored while a request is in flight. isresh is passed through to
		// searchResult unchanged.
		if (!isLoading) {
			isLoading = true;
			UrlConnection.getInstance(this).searchResult(keyWord,
					limit, offset, isresh, this, TAG);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取消所有的请求操作
		RequestManager.getRequestQueue().cancelAll("GOODS_TG");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Cleared first, so a new load can start whatever this reply holds.
		isLoading = false;
		@SuppressWarnings("rawtypes")
		DataArrayResponse dataResponse = (DataArrayResponse) result;
		if (dataResponse.getData() != null
				&& dataResponse.getData().size() > 0) {
			if (offset == 0) {
				mGoodsAdapter.resetData();
				no_result_layout.setVisibility(RelativeLayout.GONE);
			}
			mGoodsAdapter.addItemLast(dataResponse.getData());
			mGoodsAdapter.notifyDataSetChanged();
			if (offset == 0) {
				ptrstgv.getRefreshableView().setSelectionToTop();
			}
			// With limit 20, a 20-item reply at offset 0 clears and fills the grid, moves offset
			// to 20 and turns load-more on. A later 7-item reply is appended and turns load-more
			// off, leaving offset at 20.
			if (limit == dataResponse.getData().size()) {
				offset += limit;
				isLoadMore = true;
				ptrstgv.getRefreshableView().setFooterViewVisible(
						View.VISIBLE);
				ptrstgv.onRefreshComplete();
			} else {
				isLoadMore = false;
				mArrayList.addAll(dataResponse.getData());
				ptrstgv.getRefreshableView().setFooterViewVisible(
						View.GONE);
				ptrstgv.onRefreshComplete();
			}
		} else {
			// An empty reply shows the no-result layout only for the first page. An empty later
			// page just stops load-more.
			isLoadMore = false;
			if (offset == 0) {
				no_result_layout.setVisibility(RelativeLayout.VISIBLE);
			}
			ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
			ptrstgv.onRefreshComplete();
		}

	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		ptrstgv.onRefreshComplete();
		ptrstgv.getRefreshableView().setFooterViewVisible(
				View.GONE);
		// Both failure callbacks show the loading layout with its reload button and clear
		// isLoading, so a retry can be sent.
		mLayout.setVisibility(View.VISIBLE);
		isLoading = false;
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		ptrstgv.onRefreshComplete();
		ptrstgv.getRefreshableView().setFooterViewVisible(
				View.GONE);
		mLayout.setVisibility(View.VISIBLE);
		isLoading = false;
	}

	@Override
	public void onBackPressed() {
		// DiyMainActivity is opened before this screen finishes whenever Session's getLsActivity
		// returns 1.
		if (Session.getInstance().getLsActivity() == 1) {// 是否是定制页
			openActivity(DiyMainActivity.class);
		}
		finish();
	}
}
