/*
 * Runs a paged keyword search for a grid sorted by a caller-chosen order string, with
 * pull-to-refresh and load-more as in the other search fragments. initLoadingData does nothing
 * until onActivityCreated has set isInint. After that, a change of order restarts at offset 0,
 * clears the adapter and fetches the first page. isfrist counts the requests this fragment starts,
 * so an empty response switches to the no-result layout only for the first one. A refresh pulled
 * during a request is queued and started from the next completion callback.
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

public class FragmentSearchPrice extends BaseFragment {

    Button mButtonToTop;
    PullToRefreshStaggeredGridView ptrstgv;
    GoodsAdapter mGoodsAdapter;
    int offset = 0;
    int limit = 30;
    private String keyWord;
    private int type;
    private RelativeLayout layNoResult;
    /**
     * Incremented before every request this fragment starts, and doStuffWithResult treats 1 as the
     * first request. For example, the initial fetch makes it 1 and a later refresh makes it 2, so
     * an empty refresh leaves the grid layout showing.
     */
    private int isfrist =0;
    /**
     * Replaced by initLoadingData's order argument; comparing against it decides whether paging
     * restarts.
     */
    private String order="4";
    /**
     * Set at the end of onActivityCreated. Until then, initLoadingData neither fetches nor touches
     * the adapter and views.
     */
    private boolean isInint = false;
    private boolean isLoading = false;
    /**
     * Set by a refresh pulled while a request is running.
     */
    private boolean refreshPending = false;

    /**
     * Called first in each completion callback. With a refresh queued, it discards the delivered
     * response, counts and starts a new offset-0 request, and returns true so the caller stops.
     */
    private boolean runPendingRefresh() {
        if (!refreshPending) {
            return false;
        }
        refreshPending = false;
        offset = 0;
        isfrist++;
        AddItemToContainer(keyWord, order, type);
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
                ptrstgv.getRefreshableView().setFooterViewVisible(View.VISIBLE);
                isfrist++;
                AddItemToContainer(keyWord,order, type);
            }
        });
        /** 下拉事件监听 */
        ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // A refresh pulled during a running request starts after it.
                if (isLoading) {
                    refreshPending = true;
                    return;
                }
                // Going back to offset 0 makes the response replace the grid instead of being
                // appended.
                offset = 0;
                isfrist++;
                AddItemToContainer(keyWord, order,type);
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
        isInint = true;
    }

    public void initLoadingData(String keyword,String order,int type) {
        if(isInint) {
            // A new order invalidates the pages already loaded, so paging restarts. With the same
            // order and pages loaded, for example offset 30, the call only stores the values.
            if(!this.order.equals(order)){
                offset = 0;
            }
            this.keyWord = keyword;
            this.order = order;
            this.type = type;
            // Nothing is sent while Constants.isSearchNoResult is true, and the layout then comes
            // from that flag.
            if (offset == 0 && !Constants.isSearchNoResult) {
                isfrist++;
                AddItemToContainer(keyword, order, type);
                // The adapter is cleared right after the request starts, so the grid is empty
                // until the new first page arrives.
                mGoodsAdapter.reset();
                mGoodsAdapter.notifyDataSetChanged();
            }
            displayResult(Constants.isSearchNoResult?false:true);
        }
    }


    /**
     * Setting isLoading here makes load-more and refresh wait for a completion callback.
     */
    public void AddItemToContainer(String keyword,String order, int type) {
        isLoading = true;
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

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        if (runPendingRefresh()) {
            return;
        }
        // Assumes a DataArrayResponse of AdaptedData; any other type throws ClassCastException.
        DataArrayResponse<AdaptedData> priceData = ((DataArrayResponse<AdaptedData>) result);
        if(priceData.getData()!=null&&priceData.getData().size()>0){
            displayResult(true);
            if (offset == 0) {
                mGoodsAdapter.reset();
            }
            mGoodsAdapter.addItemLast(((DataArrayResponse<AdaptedData>) result).getData());
            mGoodsAdapter.notifyDataSetChanged();
            if (offset == 0) {
                ptrstgv.getRefreshableView().setSelectionToTop();
            }
            // With limit 30, offset moves from 0 to 30 after the first page. An empty page keeps
            // offset, so load-more retries the same position.
            offset += limit;
            if(priceData.getData().size()>5){
                mButtonToTop.setVisibility(View.VISIBLE);
            }
        }else if(offset==0&&isfrist ==1){//首次进来为空
            displayResult(false);
        }
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
        ptrstgv.onRefreshComplete();
        isLoading = false;
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable error) {
        super.doStuffWithNoResult(request, error);
        // Cleared before runPendingRefresh so a queued refresh can start. Offset stays, so
        // load-more retries the failed page.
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
        // Takes the same steps as doStuffWithNoResult, here for the response-error callback.
        isLoading = false;
        if (runPendingRefresh()) {
            return;
        }
        ptrstgv.onRefreshComplete();
        ptrstgv.getRefreshableView().setFooterViewVisible(View.GONE);
    }
}
