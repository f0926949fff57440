/*
 * Shows goods for a template id, taken from the deep link's modle_id parameter, in a
 * pull-to-refresh staggered grid that loads page by page. offset counts the items already
 * requested: each non-empty page adds limit to it, and a value of 0 makes the next non-empty
 * result replace the grid. Every response path clears the loading footer and the isLoadingMore
 * flag. A refresh pulled during a load-more is held in refreshPending and started when that load
 * answers, and that answer is dropped.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.RecommendGoodsAdapter;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CheapGoods;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.GoodsCatesRequest;
import com.lorsatro.mall.imge.util.HttpRequestParser;
import com.lorsatro.mall.imge.widget.ScrollViewLayout;

import java.util.ArrayList;

public class RecommendActivity extends BaseActivity {
	
	RecommendGoodsAdapter mGoodsAdapter;
	ScrollViewLayout mViewLayout;


	private String modelId;
	private String cid;
	private String sku;
	private String title;
	PullToRefreshStaggeredGridView ptrstgv;
	Button mButtonToTop;
	private RelativeLayout no_result_layout;

	private ArrayList<CheapGoods> mArrayList = new ArrayList<CheapGoods>();

	/**
	 * offset = 0 重新加载
	 */
	private int offset = 0;
	/**
	 * Page size. offset grows by this for every non-empty page whatever its length, so a first
	 * page of 3 items still moves offset to 10.
	 */
	private int limit = 10;

	/**
	 * Sent with each request: load-more sets it to true, while a refresh and a deferred refresh
	 * set it to false.
	 */
	private boolean isRefreshing = false;

	/**
	 * True from the start of a load-more until a response handler runs; it blocks a second
	 * load-more and defers refreshes.
	 */
	private boolean isLoadingMore = false;

	private boolean refreshPending = false;

	/**
	 * Returns true when a deferred refresh was started, and the caller then skips the response in
	 * hand. For example, with a load-more at offset 20 in flight, a pull sets refreshPending; when
	 * that page arrives it is dropped, offset goes to 0 and page one is requested.
	 */
	private boolean runPendingRefresh() {
		if (!refreshPending) {
			return false;
		}
		refreshPending = false;
		isLoadingMore = false;
		offset = 0;
		isRefreshing = false;
		AddItemToContainer();
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recomment);
		//logic read data from intent
		String data = getIntent().getDataString();
		if (data != null) {
			HttpRequestParser.Request request = HttpRequestParser.parse(data, "utf-8");
			//从url跳转到此界面，需要携带模板Id
			modelId = request.getParameter("modle_id");
			title = request.getParameter("title");
		}
		if (TextUtils.isEmpty(title)) {
			navigationLeft(getString(R.string.recommend_title_modelid));
		} else {
			navigationLeft(title);
		}
		
		ptrstgv = (PullToRefreshStaggeredGridView) findViewById(R.id.ptrstgv);
		mButtonToTop= (Button)findViewById(R.id.btn_totop);
		no_result_layout= (RelativeLayout)findViewById(R.id.no_result_layout);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View footerView = mInflater.inflate(R.layout.layout_loading_footer, null);
		// The loading footer stays hidden except while a load-more is in flight.
		ptrstgv.getRefreshableView().setFooterView(footerView);
		ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
		mViewLayout=(ScrollViewLayout)findViewById(R.id.layout);
		mGoodsAdapter=new RecommendGoodsAdapter(RecommendActivity.this, true, mArrayList);
		ptrstgv.setAdapter(mGoodsAdapter);
		
		mViewLayout.setListView(ptrstgv, mButtonToTop);
		
		if(mArrayList.size()>0)
		mGoodsAdapter.addItemLast(mArrayList);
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
				// offset 0 means no page has loaded yet, so load-more waits for the first page;
				// the flag stops a second load-more before the first one answers.
				if(offset!=0 && !isLoadingMore)
				{
					isLoadingMore = true;
					ptrstgv.getRefreshableView().setFooterViewVisible(View.VISIBLE);
					isRefreshing = true;
					AddItemToContainer();
				}
			}
		});
		
		ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Resetting offset makes the next result replace the list instead of being
				// appended to it. A refresh pulled during a load-more starts after it.
				if (isLoadingMore) {
					refreshPending = true;
					// Releases the pull indicator right away; the reload starts later from
					// runPendingRefresh.
					ptrstgv.onRefreshComplete();
					return;
				}
				offset = 0;
				isRefreshing = false;
				AddItemToContainer();
				ptrstgv.onRefreshComplete();
			}
		});
		mViewLayout.setOnChildTouchListerner(new ScrollViewLayout.ChildTouchListerner() {
			
			@Override
			public void onChildTouchClick(int pos) {
				// Shows the back-to-top button once the touched position is past 10, such as 11,
				// and hides it at 10 or below.
				if(pos>10)
				{
					mButtonToTop.setVisibility(View.VISIBLE);
				}
				else {
					mButtonToTop.setVisibility(View.GONE);
				}
			}
		});
		
		AddItemToContainer();
	}
	
	public void showNoResult() {
		no_result_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores the filters that getUrl uses; a request is sent only if no page has loaded yet.
	 */
	public void initLoadingData(String modelId, String cid, String sku) {
		this.cid = cid;
		this.modelId = modelId;
		this.sku = sku;
		if(offset == 0)
			AddItemToContainer();
	}

	public void AddItemToContainer() {
		UrlConnection.getInstance(this).goodsListRequestCon(modelId, limit,offset ,isRefreshing, this);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		if (runPendingRefresh()) {
			return;
		}
			// A first page of 10 at offset 0 clears the adapter, adds the items, scrolls to the
			// top and sets offset to 10; because that equals limit, the no-result view is hidden.
			// The next page is appended and sets offset to 20. An empty page at offset 0 shows the
			// no-result view.
			if(((DataArrayResponse<CheapGoods>) result).getData() != null  && ((DataArrayResponse<CheapGoods>) result).getData().size()>0) {
				if(offset == 0)
				{
					mGoodsAdapter.removeall();
					mGoodsAdapter.reset();
				}
				mGoodsAdapter.addItemLast(((DataArrayResponse<CheapGoods>) result).getData());
				mGoodsAdapter.notifyDataSetChanged();
				if(offset == 0)
					ptrstgv.getRefreshableView().setSelectionToTop();
				offset += limit;
				mArrayList.addAll(((DataArrayResponse<CheapGoods>) result).getData());
				// 第一页刚加载完成
				if(offset==limit) {
					no_result_layout.setVisibility(View.GONE);
				}
				// Gives the adapter the search URL, the page size and the next offset.
				mGoodsAdapter.setLoadingMoreData(getUrl(), limit, offset);
			}
			else { //结果为0
				if(offset == 0) {
					no_result_layout.setVisibility(View.VISIBLE);
					ptrstgv.onRefreshComplete();
				}
			}
			isLoadingMore = false;
			ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
			ptrstgv.onRefreshComplete();
	}
	public String getUrl() {
		// sku and cid stay null unless initLoadingData has set them, and the order is fixed at
		// "1".
		GoodsCatesRequest mGoodsListRequest = new GoodsCatesRequest();
		mGoodsListRequest.setModelid(modelId);
		mGoodsListRequest.setSku(sku);
		mGoodsListRequest.setOrder("1");
		mGoodsListRequest.setCid(cid);
		mGoodsListRequest.setMethodName("m=search&a=scates&source=wgc_android&");
		return mGoodsListRequest.toUrl();
	}
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		if (runPendingRefresh()) {
			return;
		}
		isLoadingMore = false;
		ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
		ptrstgv.onRefreshComplete();
		// A failure before any page has loaded shows the no-result view; a failed load-more keeps
		// the items already shown.
		if(offset == 0) {
			no_result_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		if (runPendingRefresh()) {
			return;
		}
		// Same cleanup as in doStuffWithNoResult: the flag, footer and pull indicator are reset,
		// and the no-result view appears only when nothing has loaded.
		isLoadingMore = false;
		ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
		ptrstgv.onRefreshComplete();
		if(offset == 0) {
			no_result_layout.setVisibility(View.VISIBLE);
		}
	}
}
