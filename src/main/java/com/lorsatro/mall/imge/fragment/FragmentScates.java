/*
 * Shows a paged, pull-to-refresh staggered grid of goods for one category and loads limit (20)
 * items per request. initLoadingData stores the query and starts the first page, reaching the end
 * of the grid loads the next page, and pulling down restarts from offset 0. The fields offset,
 * isLoading, isLoadMore and refreshPending coordinate this: one request runs at a time, a full
 * page advances offset and allows more, a short or empty page stops paging, and a refresh pulled
 * during a request is replayed by runPendingRefresh when that request's callback arrives. Each
 * received page is appended to both the adapter and mArrayList, and mArrayList is handed to a new
 * adapter whenever onActivityCreated runs.
 */
package com.lorsatro.mall.imge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.RecommendGoodsAdapter;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CheapGoods;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.TypeGoodsRequest;
import com.lorsatro.mall.imge.widget.ScrollViewLayout;

import java.util.LinkedList;
import java.util.List;

public class FragmentScates extends BaseFragment {

    private String cid;
    private String modelId;
    private String type;

    /**
     * Accumulates every page of goods received. It is given to each new adapter built in
     * onActivityCreated.
     */
    private List<CheapGoods> mArrayList = new LinkedList<CheapGoods>();

    PullToRefreshStaggeredGridView ptrstgv;

    RecommendGoodsAdapter mGoodsAdapter;

    ScrollViewLayout mViewLayout;

    Button mButtonToTop;

    private RelativeLayout no_result_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.waterfalllayout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        ptrstgv = (PullToRefreshStaggeredGridView) getView().findViewById(R.id.ptrstgv);
        mButtonToTop = (Button) getView().findViewById(R.id.btn_totop);
        no_result_layout = (RelativeLayout) getView().findViewById(R.id.no_result_layout);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.layout_loading_footer, null);
        ptrstgv.getRefreshableView().setFooterView(footerView);
        // The loading footer stays hidden until a load-more starts or a full page suggests more
        // items exist.
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
        mViewLayout = (ScrollViewLayout) getView().findViewById(R.id.layout);
        mGoodsAdapter = new RecommendGoodsAdapter(getActivity(), true, mArrayList);
        ptrstgv.setAdapter(mGoodsAdapter);
        mViewLayout.setListView(ptrstgv, mButtonToTop);
        if (mArrayList.size() > 0) {
            mGoodsAdapter.addItemLast(mArrayList);
        }
        mGoodsAdapter.notifyDataSetChanged();

        mButtonToTop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                ptrstgv.getRefreshableView().setSelectionToTop();
            }
        });
        ptrstgv.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

            @Override
            public void onLoadmore() {

                // A next page loads only after at least one full page has arrived (offset above
                // 0), when the last page was full, and when no request is running. For example,
                // after a first page of 20 items, offset is 20 and the next request asks for items
                // 20 to 39.
                if ((offset != 0) && isLoadMore && !isLoading) {
                    ptrstgv.getRefreshableView().setFooterViewVisible(View.VISIBLE);
                    AddItemToContainer(false);
                }
            }
        });
        ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

                // Refresh restarts at the first page. Old items are removed only when a response
                // with data comes back. A refresh pulled during a running request starts after it.
                if (isLoading) {
                    refreshPending = true;
                    return;
                }
                offset = 0;
                AddItemToContainer(true);
            }
        });
        mViewLayout.setOnChildTouchListerner(new ScrollViewLayout.ChildTouchListerner() {

            @Override
            public void onChildTouchClick(int pos) {

                // The to-top button appears once the reported child position exceeds 10 and hides
                // again at 10 or below.
                if (pos > 10) {
                    mButtonToTop.setVisibility(View.VISIBLE);
                } else {
                    mButtonToTop.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showNoResult() {

        no_result_layout.setVisibility(View.VISIBLE);
    }

    /**
     * offset counts the items covered by full pages received so far and is sent as the start of
     * the next request. limit is both the page size and the test for whether more pages exist.
     */
    int offset = 0;
    int limit = 20;

    public void initLoadingData(String modelId, String cid, String type) {

        this.cid = cid;
        this.modelId = modelId;
        this.type = type;
        // Loading starts only while no page has been consumed. A later call with offset above 0
        // just updates cid, modelId and type for the next request.
        if (offset == 0) {
            AddItemToContainer(true);
        }
    }

    private boolean isLoading = false;
    private boolean isLoadMore = true;
    private boolean refreshPending = false;

    /**
     * Returns true after starting a replacement first-page request, which tells the calling
     * callback to drop the response it was handling. Callers clear isLoading first, so
     * AddItemToContainer is able to start.
     */
    private boolean runPendingRefresh() {

        if (!refreshPending) {
            return false;
        }
        refreshPending = false;
        offset = 0;
        AddItemToContainer(true);
        return true;
    }

    public void AddItemToContainer(boolean isresh) {

        // A call made while a request is running is dropped. A refresh in that state is queued
        // through refreshPending instead of arriving here.
        if (!isLoading) {
            isLoading = true;
            UrlConnection.getInstance(getActivity()).TypeGoodsRequest(cid, type, offset, limit, 0, isresh, this);
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {

        super.doStuffWithResult(request, result);
        // isLoading must be cleared before runPendingRefresh, or AddItemToContainer would skip the
        // replayed refresh.
        isLoading = false;
        if (runPendingRefresh()) {
            return;
        }
        if ((((DataArrayResponse<CheapGoods>) result).getData() != null)
                && (((DataArrayResponse<CheapGoods>) result).getData().size() > 0)) {
            // Captured before offset advances below. After a full first page, offset becomes 20,
            // and the later offset == 0 check would no longer identify the first page.
            boolean firstPage = offset == 0;
            if (offset == 0) {
                // A first-page response replaces the grid's contents rather than appending to
                // them.
                mGoodsAdapter.removeall();
                mGoodsAdapter.reset();
            }
            mGoodsAdapter.addItemLast(((DataArrayResponse<CheapGoods>) result).getData());
            mGoodsAdapter.notifyDataSetChanged();

            if (offset == 0) {
                ptrstgv.getRefreshableView().setSelectionToTop();
            }

            // A full page means more may follow. For example, 20 items move offset from 0 to 20
            // and keep paging on. 7 items stop paging and leave offset unchanged.
            if (limit == ((DataArrayResponse<CheapGoods>) result).getData().size()) {
                isLoadMore = true;
                offset += limit;
                ptrstgv.getRefreshableView().setFooterViewVisible(View.VISIBLE);
                ptrstgv.onRefreshComplete();
            } else {
                isLoadMore = false;
                ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
                ptrstgv.onRefreshComplete();
            }
            mArrayList.addAll(((DataArrayResponse<CheapGoods>) result).getData());

            if (firstPage) {
                no_result_layout.setVisibility(View.GONE);
            }

            // Gives the adapter the category URL, the page size and the offset already advanced
            // for the next page.
            mGoodsAdapter.setLoadingMoreData(getUrl(), limit, offset);
        } else {
            // A null or empty page stops paging. The no-result view appears only if it was the
            // first page.
            ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
            ptrstgv.onRefreshComplete();
            if (offset == 0) {
                no_result_layout.setVisibility(View.VISIBLE);
            }
            isLoadMore = false;
        }
    }

    public String getUrl() {

        TypeGoodsRequest mGoodsListRequest = new TypeGoodsRequest();
        mGoodsListRequest.setCid(cid);
        // Builds the category search URL from cid and this fixed method string. type and modelId
        // are not included.
        mGoodsListRequest.setMethodName("m=search&a=scates3&source=wgc_android&");
        return mGoodsListRequest.toUrl();
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {

        super.doStuffWithNoResult(request, e);
        // Cleared before runPendingRefresh so that a queued refresh can start. Otherwise the
        // failure ends paging feedback and shows the no-result view only on the first page.
        isLoading = false;
        if (runPendingRefresh()) {
            return;
        }
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
        ptrstgv.onRefreshComplete();
        if (offset == 0) {
            no_result_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
        // Same order as the other callbacks: release the loading guard, replay any queued refresh,
        // and only then update the footer and the empty state.
        isLoading = false;
        if (runPendingRefresh()) {
            return;
        }
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
        ptrstgv.onRefreshComplete();
        if (offset == 0) {
            no_result_layout.setVisibility(View.VISIBLE);
        }
    }

}
