/*
 * Lists the user's coupons and lets the user pick usable ones up to a limit passed in by the
 * starting activity. The picks live in myCouponsUsedData, taken from an intent extra or left
 * empty. onActivityCreated binds views and listeners, then requests coupons through UrlConnection
 * with this fragment as result picker. On success doStuffWithResult merges held picks with the
 * fetched coupons into the adapter; on failure the list shows the empty view.
 */
package com.lorsatro.mall.imge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.activity.MyCouponsOrCodeActivity;
import com.lorsatro.mall.imge.activity.MyCouponsRuleActivity;
import com.lorsatro.mall.imge.adapter.MyCouponsAdapter;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsUsedData;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentCoupons extends BaseFragment{

    private static String TAG = "FragmentCoupons";
    private ScrollListView lvCoupons;
    private TextView tvRule;
    private MyCouponsAdapter myCouponsAdapter;
    private LinearLayout code_share_ll;

    /**
     * Reached only through its getter and setter; the share bar reads the intent extra instead.
     */
    private String in_type;

    /**
     * Set after a result arrives so initLoadingData does not fetch again; both failure callbacks
     * leave it false, so a later call retries.
     */
    private boolean isloading;

    private List<MyCouponsResponse> lists = null;

    /**
     * Holds the max count, host url, held tickets and removal flag; item clicks change its ticket
     * list.
     */
    public MyCouponsUsedData myCouponsUsedData = new MyCouponsUsedData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupons,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "sonzer_onActivityCreated");
        initView();
        initListeners();
        // The tab shown first loads its coupons here; the pager's tab listener loads them on a tab change.
        initLoadingData();
    }

    /**
     * 寻找组件
     */
    private void initView() {
        // A passed used-coupon object replaces the empty default, bringing its max count and
        // earlier picks.
        if(getActivity().getIntent().getSerializableExtra("my_coupons_userd") != null){
            myCouponsUsedData = (MyCouponsUsedData) getActivity().getIntent().getSerializableExtra("my_coupons_userd");
            Log.d(TAG,"sonzer_最多能选择" + myCouponsUsedData.getMaxCouponsCount() + "张代金券");
        }

        code_share_ll = (LinearLayout) getView().findViewById(R.id.code_share_ll);
        // The share bar shows only for IN_TYPE "1" and hides for other values; with no IN_TYPE the
        // layout's own visibility stays.
        if(!TextUtils.isEmpty(getActivity().getIntent().getExtras().getString(MyCouponsOrCodeActivity.IN_TYPE))){
            if(getActivity().getIntent().getExtras().getString(MyCouponsOrCodeActivity.IN_TYPE).equals("1")){
                code_share_ll.setVisibility(View.VISIBLE);
            }else{
                code_share_ll.setVisibility(View.GONE);
            }

        }

        tvRule = (TextView) getView().findViewById(R.id.tv_rule);
        lvCoupons = (ScrollListView) getView().findViewById(R.id.my_coupons_list);

        myCouponsAdapter = new MyCouponsAdapter(getActivity(), true);
        tvRule.setFocusable(true);
        tvRule.setFocusableInTouchMode(true);
        tvRule.requestFocus();

    }

    /**
     * 为组件添加事件
     */
    private void initListeners() {
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(getActivity(),MyCouponsRuleActivity.class);
            }
        });

        lvCoupons.setDivider(null);
        lvCoupons.setAdapter(myCouponsAdapter);
        myCouponsAdapter.notifyDataSetChanged();
        lvCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only items with effective 1 react. A selected item is unselected and removed
                // from the tickets. An unselected item is added only while fewer than the max are
                // held. Example: with max 2 and two held, the limit toast shows instead.
                if (((MyCouponsResponse) myCouponsAdapter.getItem(i)).getEffective() == 1) {
                    if (((MyCouponsResponse) myCouponsAdapter.getItem(i)).getSelect()) {
                        myCouponsUsedData.getCoupons_ticket().remove((MyCouponsResponse) myCouponsAdapter.getItem(i));
                        Log.d(TAG, "sonzer_取消选择:" + ((MyCouponsResponse) myCouponsAdapter.getItem(i)).getCoupons());
                        ((MyCouponsResponse) myCouponsAdapter.getItem(i)).setSelect(false);
                    } else {
                        if (myCouponsUsedData.getMaxCouponsCount() > myCouponsUsedData.getCoupons_ticket().size()) {
                            ((MyCouponsResponse) myCouponsAdapter.getItem(i)).setSelect(true);
                            Log.d(TAG, "sonzer_设置选择:" + ((MyCouponsResponse) myCouponsAdapter.getItem(i)).getCoupons());
                            myCouponsUsedData.getCoupons_ticket().add((MyCouponsResponse) myCouponsAdapter.getItem(i));
                        } else {
                            ToastMaster.showMiddleToast(getActivity(),getString(R.string.my_coupons_toast_y, myCouponsUsedData.getMaxCouponsCount()));
                        }
                    }
                    // Redraws the rows so they show the changed select flags.
                    myCouponsAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }


    public void initLoadingData() {
        Log.d("czh","优惠券走起数据");
        Log.d(TAG, "sonzer_initLoadingData_isloading:" + isloading);
        // Passing this fragment routes the reply to the doStuff overrides below.
        if(!isloading) {
            UrlConnection.getInstance(getActivity()).MyCouponsRequest(this,myCouponsUsedData.getHostUrl(),"MAIN_TG");

        }
    }
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        DataArrayResponse<MyCouponsResponse> mMyCouponsData = (DataArrayResponse) result;
        Log.d(TAG,"sonzer_当前已使用代金券：" + myCouponsUsedData.getCoupons_ticket());
        Log.d(TAG,"sonzer_当前线上代金券：" + mMyCouponsData.getData());
        if(mMyCouponsData.getData() != null  && mMyCouponsData != null){

            // Rebuilds the list with held tickets first, then fetched coupons minus those matching
            // a ticket's code. Example: tickets [A] and fetched [A, B] give [A, B], where A is the
            // ticket object and keeps its select flag.
            myCouponsAdapter.resetData();
            lists = new ArrayList<MyCouponsResponse>();
            List<MyCouponsResponse> onlineList = mMyCouponsData.getData();
            lists.addAll(myCouponsUsedData.getCoupons_ticket());
            removeMulList(onlineList, myCouponsUsedData.getCoupons_ticket());
            lists.addAll(onlineList);
            myCouponsAdapter.addItemLast(lists);
            myCouponsAdapter.notifyDataSetChanged();
        }else{
            // Null data shows the empty view; isloading is still set below, so no new fetch
            // follows.
            lvCoupons.setEmptyView(getView().findViewById(android.R.id.empty));


        }
        isloading = true;
    }

    private void removeMulList(List<MyCouponsResponse> onlineList ,List<MyCouponsResponse> usedCouponsList){
        // Skips when the flag forbids removal or no tickets are held; a fetched copy of a held
        // coupon then sits next to the ticket.
        if (!myCouponsUsedData.isRemoveFormCouponsTicket() || myCouponsUsedData.getCoupons_ticket().size() == 0) {
            return;
        }
        Iterator<MyCouponsResponse> onlineIter = onlineList.iterator();
        while(onlineIter.hasNext()){
            MyCouponsResponse onlineData = onlineIter.next();
            for(MyCouponsResponse curCoupons : usedCouponsList){
                // Codes are compared with equals, and matches are removed in place from the
                // fetched list through the iterator.
                if(onlineData.getCoupons().equals(curCoupons.getCoupons())){
                    onlineIter.remove();
                    Log.d(TAG,"sonzer_移除:" + curCoupons.getCoupons());
                }
            }
        }
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {
        super.doStuffWithNoResult(request, e);
        // Shows the empty view and leaves isloading false, the same as the response-error case
        // below.
        lvCoupons.setEmptyView(getView().findViewById(android.R.id.empty));
    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
        lvCoupons.setEmptyView(getView().findViewById(android.R.id.empty));
    }



    public String getIn_type() {
        return in_type;
    }

    public void setIn_type(String in_type) {
        this.in_type = in_type;
    }
}
