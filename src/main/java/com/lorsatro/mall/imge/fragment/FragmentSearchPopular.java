/*
 * Shows a paged keyword search as a pull-to-refresh staggered grid, sending its own order value
 * with each request. It does not start loading on its own: a caller passes keyword and type to
 * initLoadingData, which fetches the first page unless Constants.isSearchNoResult says the search
 * found nothing. Load-more appends pages, pull-to-refresh returns to offset 0, and a refresh
 * pulled during a request is queued and started from the next completion callback. getUrl builds a
 * search URL from keyword, type and order without sending anything.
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
import com.lorsatro.mall.imge.adapter.GoodsAdapter;
import com.lorsatro.mall.imge.api.javabeans.AdaptedData;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.SearchRequest;

public class FragmentSearchPopular extends BaseFragment {

    Button mButtonToTop;
    PullToRefreshStaggeredGridView ptrstgv;
    GoodsAdapter mGoodsAdapter;
    /**
     * Next item position. It grows by limit after each non-empty page, and 0 means the next
     * response replaces the grid.
     */
    int offset = 0;
    int limit = 30;
    private String keyWord;
    private int type;
    private RelativeLayout layNoResult;
    /**
     * Sent with every request from this fragment and also used by getUrl.
     */
    private String order ="2";
    private boolean isLoading = false;
    /**
     * Set by a refresh pulled while isLoading is true; runPendingRefresh clears it.
     */
    private boolean refreshPending = false;

    /**
     * Runs at the top of each completion callback. With a refresh queued, it discards the
     * delivered response, restarts at offset 0 and returns true so the caller stops; the new
     * request keeps isLoading set.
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
        LayoutInflater minflater = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View footerView = minflater.inflate(R.layout.layout_loading_footer, null);
        ptrstgv.getRefreshableView().setFooterView(footerView);
        mGoodsAdapter = new GoodsAdapter(getActivity(), true);
        ptrstgv.setAdapter(mGoodsAdapter);
        mGoodsAdapter.notifyDataSetChanged();

        ptrstgv.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                if (isLoading) {
                    return;
                }
                // The footer stays visible until a completion callback hides it.
                ptrstgv.getRefreshableView().setFooterViewVisible(View.VISIBLE);
                AddItemToContainer(keyWord, type);
            }
        });
        /** 下拉事件监听 */
        ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Resetting offset makes the response replace the grid instead of appending to it.
                // A refresh pulled during a running request starts after it.
                if (isLoading) {
                    refreshPending = true;
                    return;
                }
                offset = 0;
                AddItemToContainer(keyWord, type);
            }
        });

        mButtonToTop = (Button) getView().findViewById(R.id.btn_totop);
        mButtonToTop.setVisibility(View.GONE);
        mButtonToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                ptrstgv.getRefreshableView().setSelectionToTop();
            }
        });
    }
    /**
     * Reads ptrstgv, layNoResult and mButtonToTop, so it relies on the views set up in
     * onActivityCreated. It fetches only at offset 0 and when Constants.isSearchNoResult is false.
     * Either way it sets the layout from that flag: when the flag is true, the no-result layout
     * shows and no request goes out.
     */
    public void initLoadingData (String keyWord,int type){
        this.keyWord=keyWord;
        this.type =type;
        if (offset == 0&&!Constants.isSearchNoResult)
            AddItemToContainer(keyWord,type);
        displayResult(Constants.isSearchNoResult?false:true);
    }
    public void AddItemToContainer(String keyword, int type) {
        isLoading = true;
        // While isLoading is set, load-more and refresh wait until a completion callback clears
        // it.
        UrlConnection.getInstance(getActivity()).searchRequest(keyword, type, limit, offset,order,ptrstgv.isRefreshing(), this);
    }
    private void displayResult(boolean isStuffWithResult){
        if(isStuffWithResult){
            ptrstgv.setVisibility(View.VISIBLE);
            mButtonToTop.setVisibility(View.VISIBLE);
            layNoResult.setVisibility(View.GONE);
        }else{
            ptrstgv.setVisibility(View.GONE);
            mButtonToTop.setVisibility(View.GONE);
            layNoResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a search URL without sending it. Type 2 picks the kgoodslist method string, and every
     * other type, including 1, picks the sgoods one. The kind, keyword and this fragment's order
     * are then set on the SearchRequest.
     */
    public String getUrl(String keyword, int type) {
        SearchRequest mSearchRequest = new SearchRequest();
        switch (type) {
            case 1:
                mSearchRequest.setMethodName("m=search&a=sgoods&source=wgc_android&");
                break;
            case 2:
                mSearchRequest.setMethodName("m=search&a=kgoodslist&source=wgc_android&");
                break;
            default:
                mSearchRequest.setMethodName("m=search&a=sgoods&source=wgc_android&");
                break;
        }
        mSearchRequest.setType("goods");
        mSearchRequest.setKeyword(keyword);
        mSearchRequest.setOrder(order);
        return mSearchRequest.toUrl();
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        if (runPendingRefresh()) {
            return;
        }
        // Assumes the search call delivers a DataArrayResponse of AdaptedData; any other type
        // throws ClassCastException.
        DataArrayResponse<AdaptedData> popData = ((DataArrayResponse<AdaptedData>) result);
        if(popData.getData()!=null&&popData.getData().size()>0){
            // A page at offset 0 replaces the grid, as after a refresh.
            if (offset == 0) {
                mGoodsAdapter.reset();
            }
            mGoodsAdapter.addItemLast(((DataArrayResponse<AdaptedData>) result).getData());
            displayResult(true);
            mGoodsAdapter.notifyDataSetChanged();
            if (offset == 0) {
                ptrstgv.getRefreshableView().setSelectionToTop();
            }
            // With limit 30, offset runs 0, 30, 60 as pages arrive. An empty page leaves offset
            // where it was, so load-more asks again at the same place.
            offset += limit;
            if(popData.getData().size()>5){
                mButtonToTop.setVisibility(View.VISIBLE);
            }
        }else if(offset==0){
            displayResult(false);
        }
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
        ptrstgv.onRefreshComplete();
        isLoading = false;
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable error) {
        super.doStuffWithNoResult(request, error);
        // Cleared before runPendingRefresh so a queued refresh can start; that request sets it
        // again. Offset is untouched, so a later load-more retries the failed page.
        isLoading = false;
        if (runPendingRefresh()) {
            return;
        }
        ptrstgv.onRefreshComplete();
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
    }
    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc){
        super.doStuffWithResponseError(request, resultDesc);
        // Follows the same order as doStuffWithNoResult: clear isLoading, start a queued refresh
        // if there is one, otherwise stop the refresh indicator and hide the footer.
        isLoading = false;
        if (runPendingRefresh()) {
            return;
        }
        ptrstgv.onRefreshComplete();
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
    }
}
