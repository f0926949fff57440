/*
 * Shows search results for the host activity's keyword and type in a pull-to-refresh staggered
 * grid, fetched one page at a time through UrlConnection with this fragment as the callback
 * target. Load-more asks for the page at the current offset, pull-to-refresh goes back to offset
 * 0, and each completion callback either replaces or appends the adapter's items depending on
 * whether offset was 0. Load-more and refresh start nothing while isLoading is set; a refresh
 * pulled meanwhile is queued in refreshPending and started from the next completion callback.
 * Whether results were found is written to Constants.isSearchNoResult, which the popular and price
 * fragments read before fetching.
 */
package com.lorsatro.mall.imge.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.activity.SearchResultActivity;
import com.lorsatro.mall.imge.adapter.GoodsAdapter;
import com.lorsatro.mall.imge.api.javabeans.AdaptedData;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;

public class FragmentSearchFashion extends BaseFragment {

    Button mButtonToTop;
    PullToRefreshStaggeredGridView ptrstgv;
    GoodsAdapter mGoodsAdapter;
    /**
     * Position of the next item to request. It grows by limit after each non-empty page, and a
     * value of 0 marks the next response as a replacement for the grid.
     */
    int offset = 0;
    int limit = 30;
    private String keyWord;
    private int type;
    private RelativeLayout layNoResult;
    private String order = "1";
    /**
     * Cleared at the end of a handled response, so later initLoadingData calls only store keyword
     * and type and fetch nothing.
     */
    private boolean isDefault = true;
    private boolean isLoading = false;
    /**
     * Set by a refresh pulled while a request is running; runPendingRefresh consumes it.
     */
    private boolean refreshPending = false;

    /**
     * Called first in each completion callback. When a refresh is queued, it drops the response
     * just delivered, restarts at offset 0 and returns true so the caller skips its own handling;
     * isLoading stays set because AddItemToContainer sets it again.
     */
    private boolean runPendingRefresh() {
        if (!refreshPending) {
            return false;
        }
        refreshPending = false;
        offset = 0;
        AddItemToContainer(keyWord, type);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.waterfall, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layNoResult = (RelativeLayout) getView().findViewById(R.id.lay_no_result);
        ptrstgv = (PullToRefreshStaggeredGridView) getView().findViewById(R.id.ptrstgv);
        mButtonToTop = (Button) getView().findViewById(R.id.btn_totop);
        mButtonToTop.setVisibility(View.GONE);

        LayoutInflater minflater = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View footerView = minflater.inflate(R.layout.layout_loading_footer, null);
        ptrstgv.getRefreshableView().setFooterView(footerView);
        mGoodsAdapter = new GoodsAdapter(getActivity(), true);
        ptrstgv.setAdapter(mGoodsAdapter);
        mGoodsAdapter.notifyDataSetChanged();
        // Casts the host to SearchResultActivity, so this fragment only works inside that
        // activity; its keyword and type start the first page.
        initLoadingData(((SearchResultActivity) getActivity()).keyWord, ((SearchResultActivity) getActivity()).type);

        mButtonToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                ptrstgv.getRefreshableView().setSelectionToTop();
            }
        });

        ptrstgv.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                if (isLoading) {
                    return;
                }
                // Shows the loading footer; each completion callback hides it again.
                ptrstgv.getRefreshableView().setFooterViewVisible(View.VISIBLE);
                AddItemToContainer(keyWord, type);
            }
        });
        /** 下拉事件监听 */
        ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Going back to offset 0 makes the response replace the list instead of appending
                // to it. A refresh pulled during a running request starts after it.
                if (isLoading) {
                    refreshPending = true;
                    return;
                }
                offset = 0;
                AddItemToContainer(keyWord, type);
            }
        });
    }

    public void initLoadingData(String keyword, int type) {
        this.keyWord = keyword;
        this.type = type;
        // Fetches only before any page has loaded. For example, after the first page offset is 30
        // and isDefault is false, so a new call just stores the values.
        if (offset == 0&&isDefault)
            AddItemToContainer(keyword, type);
    }

    private void AddItemToContainer(String keyword, int type) {
        isLoading = true;
        // Also passes whether the pull-to-refresh header is currently refreshing.
        UrlConnection.getInstance(getActivity()).searchRequest(keyword, type, limit, offset, order,ptrstgv.isRefreshing(), this);
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        if (runPendingRefresh()) {
            return;
        }
        // The cast assumes the search call delivers a DataArrayResponse of AdaptedData; any other
        // response type throws ClassCastException here.
        DataArrayResponse<AdaptedData> fashionData = ((DataArrayResponse<AdaptedData>) result);
        if (fashionData.getData() != null && fashionData.getData().size() > 0) {
            // At offset 0 the page replaces the old items, so a refresh does not stack a second
            // copy.
            if (offset == 0) {
                mGoodsAdapter.reset();
            }
            mGoodsAdapter.addItemLast(((DataArrayResponse<AdaptedData>) result).getData());
            mGoodsAdapter.notifyDataSetChanged();
            displayResult(true);
            if (offset == 0) {
                ptrstgv.getRefreshableView().setSelectionToTop();
            }
            // With limit 30, the first page moves offset from 0 to 30 and the next load-more asks
            // for items from 30 on. An empty page leaves offset unchanged, so a later load-more
            // asks at the same position again.
            offset += limit;
            if (fashionData.getData().size() > 5) {
                mButtonToTop.setVisibility(View.VISIBLE);
            }
        } else if (offset == 0) {
            displayResult(false);
        }
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
        ptrstgv.onRefreshComplete();
        isDefault = false;
        isLoading = false;
    }

    private void displayResult(boolean isStuffWithResult) {
        if (isStuffWithResult) {
            ptrstgv.setVisibility(View.VISIBLE);
            mButtonToTop.setVisibility(View.VISIBLE);
            layNoResult.setVisibility(View.GONE);
            // Shared with the popular and price fragments, whose initLoadingData send no request
            // while this is true.
            Constants.isSearchNoResult = false;
        } else {
            ptrstgv.setVisibility(View.GONE);
            mButtonToTop.setVisibility(View.GONE);
            layNoResult.setVisibility(View.VISIBLE);
            Constants.isSearchNoResult = true;
        }
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable error) {
        super.doStuffWithNoResult(request, error);
        // Cleared before runPendingRefresh so a queued refresh can start its request, which sets
        // the flag again. Offset is untouched, so the next load-more retries the same page.
        isLoading = false;
        if (runPendingRefresh()) {
            return;
        }
        ptrstgv.onRefreshComplete();
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
        isLoading = false;
        if (runPendingRefresh()) {
            return;
        }
        ptrstgv.onRefreshComplete();
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
    }
}
