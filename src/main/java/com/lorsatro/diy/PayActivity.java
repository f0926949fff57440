package com.lorsatro.diy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.ModifyOrderCouponsRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsUsedData;
import com.lorsatro.mall.imge.api.javabeans.OrderPayAlipayRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayPaypalData;
import com.lorsatro.mall.imge.api.javabeans.OrderPayPaypalRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWapData;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWapRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWeixinRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.api.javabeans.PaidRequest;
import com.lorsatro.mall.imge.util.ToastMaster;

/**
 * Shows an unpaid order with its amount and the ways to pay it. Started by ConfirmOrderActivity
 * after an order is created and by PayingActivity, both with the extras "order_obj" and
 * "my_coupons_userd". A chosen way first confirms the coupons the order uses (diy&coupon_modify),
 * then sends its pay request for the order number. The web page answers (Alipay WAP, PayPal) open
 * in PageWebView; when that page ends in success the payment is reported (diy&order_pay) and
 * PaySuccessActivity opens. The ways that need a provider's app don't run here, so their orders
 * stay unpaid and can be paid later from PayingActivity.
 */
public class PayActivity extends com.lorsatro.mall.imge.BaseActivity implements View.OnClickListener {
    public static final String TAG = "PayActivity";
    private static final int REQUEST_PAY_PAGE = 1;

    private OrderQueryData mOrder;
    private MyCouponsUsedData mCouponsUsed;
    /** The way being paid: the id of its button, and its name as diy&order_pay takes it. */
    private int mWay;
    private String mPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_pay);
        // Registered so that Session.finshActivity closes it with the rest of the order flow.
        Session.getInstance().addActivity(this);
        navigationLeft(getString(R.string.pay_title));

        mOrder = (OrderQueryData) getIntent().getSerializableExtra("order_obj");
        mCouponsUsed = (MyCouponsUsedData) getIntent().getSerializableExtra("my_coupons_userd");
        if (mOrder == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.page_pay_order_no)).setText(
                getString(R.string.pay_order_no, mOrder.getOrder_no()));
        ((TextView) findViewById(R.id.page_pay_amount)).setText(
                getString(R.string.pay_amount, mOrder.getCurrency(), mOrder.getPrice()));
        if (mCouponsUsed != null && mCouponsUsed.getCouponsMoney() > 0) {
            TextView coupons = (TextView) findViewById(R.id.page_pay_coupons);
            coupons.setText(getString(R.string.pay_coupons, mOrder.getCurrency(),
                    String.valueOf(mCouponsUsed.getCouponsMoney())));
            coupons.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.page_pay_alipay_wap).setOnClickListener(this);
        findViewById(R.id.page_pay_alipay).setOnClickListener(this);
        findViewById(R.id.page_pay_weixin).setOnClickListener(this);
        findViewById(R.id.page_pay_paypal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mWay = v.getId();
        if (mCouponsUsed != null && mCouponsUsed.getCurCoupons() != MyCouponsUsedData.COUPONS_NULL) {
            String[] coupons = mCouponsUsed.getCouponsTicketRequest();
            ModifyOrderCouponsRequest request = new ModifyOrderCouponsRequest();
            request.setOrder_no(mOrder.getOrder_no());
            request.setCoupons(coupons[0]);
            request.setCoupons_code(coupons[1]);
            UrlConnection.getInstance(this).modifyOrderCouponsRequestcon(request, mCouponsUsed.getHostUrl(), this, TAG);
        } else {
            pay();
        }
    }

    private void pay() {
        String orderNo = mOrder.getOrder_no();
        // A null host (no coupon data, or none set) means the default server.
        String hostUrl = mCouponsUsed == null ? null : mCouponsUsed.getHostUrl();
        UrlConnection connection = UrlConnection.getInstance(this);
        switch (mWay) {
            case R.id.page_pay_alipay_wap:
                mPay = "alipay_wap";
                connection.OrderPayWapRequest(orderNo, hostUrl, this, TAG);
                break;
            case R.id.page_pay_alipay:
                mPay = "alipay";
                connection.OrderPayAlipayRequest(orderNo, hostUrl, this, TAG);
                break;
            case R.id.page_pay_weixin:
                mPay = "weixin";
                connection.OrderPayWeixinRequest(orderNo, hostUrl, this, TAG);
                break;
            case R.id.page_pay_paypal:
                mPay = "paypal";
                connection.OrderPayPaypalRequest(orderNo, this, TAG);
                break;
        }
    }

    private void openPayPage(String url) {
        Intent intent = new Intent(this, PageWebView.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", getString(R.string.pay_title));
        startActivityForResult(intent, REQUEST_PAY_PAGE);
    }

    /**
     * Only a pay page that ends in success (RESULT_OK) reports the payment; the server's answer
     * decides whether the order is paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAY_PAGE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            UrlConnection.getInstance(this).OrderPaidRequest(mOrder.getOrder_no(),
                    mCouponsUsed == null ? null : mCouponsUsed.getHostUrl(), mPay, this, TAG);
        } else {
            ToastMaster.showMiddleToast(this, R.string.pay_not_completed);
        }
    }

    /**
     * The Alipay app and WeChat Pay answers only prepare a payment in a provider's app, which
     * doesn't run here, so their orders are left unpaid.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        if (request instanceof ModifyOrderCouponsRequest) {
            pay();
        } else if (request instanceof OrderPayWapRequest) {
            openPayPage(((DataResponse<OrderPayWapData>) result).getData().getUrl());
        } else if (request instanceof OrderPayPaypalRequest) {
            openPayPage(((DataResponse<OrderPayPaypalData>) result).getData().getUrl());
        } else if (request instanceof PaidRequest) {
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("order_obj", mOrder);
            startActivity(intent);
            finish();
        } else if (request instanceof OrderPayAlipayRequest || request instanceof OrderPayWeixinRequest) {
            ToastMaster.showMiddleToast(this, R.string.pay_not_completed);
        }
    }
}
