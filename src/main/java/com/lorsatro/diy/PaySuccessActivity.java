/*
 * Shows the payment-success screen, registers itself with Session and wires its views. The home
 * image and the back key both end in Session's finshActivity, while the order-detail text opens
 * OrderDetailActivity. initView must run before setViewStatus, because the listeners are attached
 * to the views that initView looks up.
 */
package com.lorsatro.diy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;

public class PaySuccessActivity extends com.lorsatro.mall.imge.BaseActivity {
	private ImageView m_ivHome;
	private TextView tvOrderDetail;
	private TextView tvOrderActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById calls find nothing and
        // return null.
        setContentView(R.layout.page_pay_success);
        Session.getInstance().addActivity(this);
        initView();
        setViewStatus();
	}
	
	public void initView(){
		m_ivHome = (ImageView) findViewById(R.id.page_pay_success_home);
		tvOrderDetail = (TextView) findViewById(R.id.tv_order_detail);
		tvOrderActivity = (TextView) findViewById(R.id.tv_order_activity);
		View root = this.findViewById(android.R.id.content);
		// post defers the Runnable returned by optimizeButton until after onCreate, once the
		// content view is attached to the window.
		root.post(UIHelper.optimizeButton(m_ivHome, 0));
	}
	
	public void setViewStatus(){
		m_ivHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.getmInstance().finshActivity();
			}
		});
		tvOrderDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   Intent intent = new Intent(PaySuccessActivity.this, OrderDetailActivity.class);
			   startActivity(intent);
			}
		});
		tvOrderActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Super finishes this screen first, and then Session's finshActivity runs just as it does
		// for the home button.
		super.onBackPressed();
		Session.getInstance().finshActivity();

	}
	
}
