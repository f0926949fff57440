/*
 * Shows the DIY landing screen: a header image and tip text fetched from the server, plus six
 * tappable entries that open the design, unpaid-order, draft, paid-order, cart and
 * customer-service screens. Setup runs in onActivityCreated as initView, then initListeners, then
 * initCount, and initCount runs again in onResume so the badge numbers reflect changes made on
 * other screens. Server data arrives through the overridden doStuffWith* callbacks, and all three
 * of them end the pull-to-refresh animation. Entries that need a signed-in user send a guest to
 * the logon screen with a request code, and onActivityResult opens the intended screen once the
 * login returns RESULT_OK.
 */
package com.lorsatro.mall.imge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.diy.CartActivity;
import com.lorsatro.diy.ClientServiceActivity;
import com.lorsatro.diy.DraftsActivity;
import com.lorsatro.diy.OrderDetailActivity;
import com.lorsatro.diy.PayingActivity;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.store.DraftHandler;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.activity.LogonActivity;
import com.lorsatro.mall.imge.activity.PBIntroActivity;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.DiyData;
import com.lorsatro.mall.imge.util.ToastMaster;

public class FragmentDiy extends BaseFragment {

    private PullToRefreshScrollView ptrsv;
    private ILoadingLayout loadlay;

    private ImageView iv_diy_native_top;
    private RelativeLayout layout_tip;
    private TextView tv_tips;
    private RelativeLayout lay_diy_start, lay_diy_unpay, lay_diy_drafts, lay_diy_paid, lay_diy_cart, lay_diy_contact;
    private TextView tv_diy_cart_count, tv_diy_drafts_count, tv_diy_unpay_count;

    /**
     * Starts true so the first initData call issues a request. The first successful response
     * clears it, so later initData calls do nothing, while a pull-to-refresh still fetches through
     * initDataDefault.
     */
    private boolean isLoadMore = true;

    private ImageLoader imageloader = ImageLoader.getInstance();
    /**
     * Lets the image loader keep the header image in memory and on disk, so a refresh that returns
     * the same URL can reuse it.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diy_native, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListeners();
        initCount();
    }

    /**
     * 初始化未付款、草稿箱、购物车数量
     */
    private void initCount() {
        // A badge is shown only for a count above zero and hidden otherwise. The count is read
        // once for the check and again for the text.
        if (DraftHandler.getDraftCount() > 0) {
            tv_diy_drafts_count.setVisibility(View.VISIBLE);
            tv_diy_drafts_count.setText(DraftHandler.getDraftCount() + "");
        } else {
            tv_diy_drafts_count.setVisibility(View.GONE);
        }

        if (CartHandler.getCartListCount() > 0) {
            tv_diy_cart_count.setVisibility(View.VISIBLE);
            tv_diy_cart_count.setText(CartHandler.getCartListCount() + "");
        } else {
            tv_diy_cart_count.setVisibility(View.GONE);
        }

        // The unpaid count is stored in the session as text and is shown only for a signed-in
        // user. It must be numeric, because Integer.parseInt throws NumberFormatException on
        // anything else. For example, "3" shows a badge reading 3, while "0" hides it.
        if (Session.getInstance().getUserId() != null && Session.getInstance().getUserNotPaid() != null) {
            if (Integer.parseInt((Session.getInstance().getUserNotPaid())) > 0) {
                tv_diy_unpay_count.setVisibility(View.VISIBLE);
                tv_diy_unpay_count.setText(Session.getInstance().getUserNotPaid());
            } else {
                tv_diy_unpay_count.setVisibility(View.GONE);
            }
        } else {
            tv_diy_unpay_count.setVisibility(View.GONE);
        }
    }

    private void initView() {
        this.iv_diy_native_top = (ImageView) getView().findViewById(R.id.iv_diy_native_top);
        // The header view is made visible before any image URL has loaded, so it shows its layout
        // default until doStuffWithResult supplies one.
        iv_diy_native_top.setVisibility(View.VISIBLE);
        this.tv_tips = (TextView) getView().findViewById(R.id.tv_tips);
        this.lay_diy_start = (RelativeLayout) getView().findViewById(R.id.lay_diy_start);
        this.lay_diy_unpay = (RelativeLayout) getView().findViewById(R.id.lay_diy_unpay);
        this.lay_diy_drafts = (RelativeLayout) getView().findViewById(R.id.lay_diy_drafts);
        this.lay_diy_paid = (RelativeLayout) getView().findViewById(R.id.lay_diy_paid);
        this.lay_diy_cart = (RelativeLayout) getView().findViewById(R.id.lay_diy_cart);
        this.lay_diy_contact = (RelativeLayout) getView().findViewById(R.id.lay_diy_contact);
        this.layout_tip = (RelativeLayout) getView().findViewById(R.id.layout_tip);

        this.tv_diy_cart_count = (TextView) getView().findViewById(R.id.tv_diy_item_count_cart);
        this.tv_diy_drafts_count = (TextView) getView().findViewById(R.id.tv_diy_item_count_drafts);
        this.tv_diy_unpay_count = (TextView) getView().findViewById(R.id.tv_diy_item_count_unpay);

        ptrsv = (PullToRefreshScrollView) getView().findViewById(R.id.ptrsv);
        // Only a pull from the top is enabled and no footer is shown, because this screen has no
        // paging.
        ptrsv.setFooterViewshow(false);
        ptrsv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The indicator is dismissed at once instead of waiting for the response.
                // initDataDefault then fetches again regardless of isLoadMore.
                ptrsv.onRefreshComplete();
                initDataDefault();
            }

        });
    }

    private void initListeners() {
        lay_diy_start.setOnClickListener(l);
        lay_diy_unpay.setOnClickListener(l);
        lay_diy_drafts.setOnClickListener(l);
        lay_diy_paid.setOnClickListener(l);
        lay_diy_cart.setOnClickListener(l);
        lay_diy_contact.setOnClickListener(l);
    }

    private void initDataDefault() {
        // Passes true and this fragment as the callback target. Unlike initData, it does not check
        // isLoadMore, so every pull requests fresh data.
        UrlConnection.getInstance(getActivity()).DiyRequest(this, true);
    }

    /**
     * Requests the page data only until one response has arrived. The flag passed to DiyRequest is
     * false only when the session's DIY page state equals Constants.showGuideDIY.
     */
    public void initData() {

        if (isLoadMore) {
            if (Session.getInstance().isDiyPageInt() == Constants.showGuideDIY) {
                UrlConnection.getInstance(getActivity()).DiyRequest(this, false);
            } else {
                UrlConnection.getInstance(getActivity()).DiyRequest(this, true);
            }
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        // Relies on a DiyRequest answering with a DataResponse<DiyData>; any other response type
        // would throw ClassCastException here.
        DataResponse<DiyData> diyResponse = (DataResponse<DiyData>) result;
        // Cleared before the data is checked, so even a response with null data stops initData
        // from fetching again.
        isLoadMore = false;
        if (diyResponse.getData() != null) {
            // An empty URL keeps whatever image is already displayed.
            if (!TextUtils.isEmpty(diyResponse.getData().getDefault_pic_url())) {
                imageloader.displayImage(diyResponse.getData().getDefault_pic_url(), this.iv_diy_native_top, options);
            }
            if (!TextUtils.isEmpty(diyResponse.getData().getTip())) {
                // The tip is indented by two full-width spaces. An empty tip leaves the tip layout
                // in its previous visibility, and nothing here hides it again.
                tv_tips.setText("　　" + diyResponse.getData().getTip());
                layout_tip.setVisibility(View.VISIBLE);
            }
        }
        ptrsv.onRefreshComplete();
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {
        super.doStuffWithNoResult(request, e);
        ptrsv.onRefreshComplete();
    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
        ptrsv.onRefreshComplete();
        // Shows the server's error description to the user in a toast after the refresh indicator
        // is stopped.
        ToastMaster.showMiddleToast(getActivity(), resultDesc);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts drafts, cart items and unpaid orders whenever the fragment returns to the
        // foreground, for example after leaving the cart screen.
        initCount();
    }

    /**
     * One listener is shared by all six entries and dispatches on the view id. Unpaid orders, paid
     * orders and the cart require a user id in the session; design, drafts and customer service
     * open directly.
     */
    private View.OnClickListener l = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_diy_start:
                    openActivity(getActivity(), PBIntroActivity.class);
                    break;
                case R.id.lay_diy_unpay:
                    if (Session.getInstance().getUserId() != null) {
                        openActivity(getActivity(), PayingActivity.class);
                    } else {
                        // Starting the logon screen for a result lets onActivityResult continue to
                        // the paying screen after a successful login.
                        Intent intent = new Intent(getActivity(), LogonActivity.class);
                        startActivityForResult(intent, LOGON_ACTIVITY_UNPAY);
                    }
                    break;
                case R.id.lay_diy_drafts:
                    openActivity(getActivity(), DraftsActivity.class);
                    break;
                case R.id.lay_diy_paid:
                    if (Session.getInstance().getUserId() != null) {
                        openActivity(getActivity(), OrderDetailActivity.class);
                    } else {
                        Intent p = new Intent(getActivity(), LogonActivity.class);
                        startActivityForResult(p, LOGON_ACTIVITY_PAID);
                    }
                    break;
                case R.id.lay_diy_cart:
                    if (Session.getInstance().getUserId() != null) {
                        openActivity(getActivity(), CartActivity.class);
                    } else {
                        Intent cartIntent = new Intent(getActivity(), LogonActivity.class);
                        startActivityForResult(cartIntent, LOGON_ACTIVITY_CART);
                    }

                    break;
                case R.id.lay_diy_contact:
                    openActivity(getActivity(), ClientServiceActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These request codes identify which entry sent the user to log in. They must stay distinct,
     * because onActivityResult chooses the destination by comparing them.
     */
    private static final int LOGON_ACTIVITY_UNPAY = 10;
    private static final int LOGON_ACTIVITY_PAID = 11;
    private static final int LOGON_ACTIVITY_CART = 12;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK leads anywhere, so a cancelled login leaves the user on this screen.
        // Request codes other than the three defined here are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == LOGON_ACTIVITY_UNPAY) {
                    openActivity(getActivity(), PayingActivity.class);
                } else if (requestCode == LOGON_ACTIVITY_PAID) {
                    openActivity(getActivity(), OrderDetailActivity.class);
                } else if (requestCode == LOGON_ACTIVITY_CART) {
                    openActivity(getActivity(), CartActivity.class);
                }
                break;
        }
    }

}
