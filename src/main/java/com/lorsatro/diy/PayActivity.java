package com.lorsatro.diy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsUsedData;
import com.lorsatro.mall.imge.api.javabeans.OrderPayAlipayRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayPaypalRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWapRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderPayWeixinRequest;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.util.ToastMaster;

/**
 * Shows an unpaid order with its amount and the ways to pay it. Started by ConfirmOrderActivity
 * after an order is created and by PayingActivity, both with the extras "order_obj" and
 * "my_coupons_userd". Each way sends its pay request for the order number; the server's answer is
 * what a payment provider would take over from. No provider runs in the app, so the order stays
 * unpaid and can be paid later from PayingActivity.
 */
public class PayActivity extends com.lorsatro.mall.imge.BaseActivity implements View.OnClickListener {
    public static final String TAG = "PayActivity";

    private OrderQueryData mOrder;
    private MyCouponsUsedData mCouponsUsed;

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
        String orderNo = mOrder.getOrder_no();
        // A null host (no coupon data, or none set) means the default server.
        String hostUrl = mCouponsUsed == null ? null : mCouponsUsed.getHostUrl();
        UrlConnection connection = UrlConnection.getInstance(this);
        switch (v.getId()) {
            case R.id.page_pay_alipay_wap:
                connection.OrderPayWapRequest(orderNo, hostUrl, this, TAG);
                break;
            case R.id.page_pay_alipay:
                connection.OrderPayAlipayRequest(orderNo, hostUrl, this, TAG);
                break;
            case R.id.page_pay_weixin:
                connection.OrderPayWeixinRequest(orderNo, hostUrl, this, TAG);
                break;
            case R.id.page_pay_paypal:
                connection.OrderPayPaypalRequest(orderNo, this, TAG);
                break;
        }
    }

    /**
     * The answer only prepares a payment; nothing here completes one, so the order is left
     * unpaid and never reported as paid.
     */
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        if (request instanceof OrderPayWapRequest || request instanceof OrderPayAlipayRequest
                || request instanceof OrderPayWeixinRequest || request instanceof OrderPayPaypalRequest) {
            ToastMaster.showMiddleToast(this, R.string.pay_not_completed);
        }
    }
}
