/*
 * Shows the details of one prize order. onCreate sends the intent's order_no extra as a request
 * tagged with TAG. The reply arrives in doStuffWithResult, which fills the header texts, logo,
 * state badge, gift and contact lists and remark. The two failure callbacks only pass through to
 * BaseActivity.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.OrderInfoAdapter;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.OrderInfoData;
import com.lorsatro.mall.imge.widget.ScrollListView;

public class PrizeInfoActivity extends BaseActivity{
	private static final String TAG = "PrizeInfoActivity";
	private ScrollListView lv_contacts,lv_gift;
	private TextView tx_manage_status;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prize_info);
		tx_manage_status = (TextView) findViewById(R.id.tx_manage_status);
		lv_contacts = (ScrollListView) findViewById(R.id.lv_contacts);
		lv_gift= (ScrollListView) findViewById(R.id.lv_gift);
		lv_gift.setDividerHeight(0);
		lv_contacts.setDividerHeight(0);
		
		navigationLeft(getString(R.string.prize_info));
		// Logos are cached in memory and on disk, so reopening an order need not download the same
		// image again.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		UrlConnection.getInstance(this).OrderInfoRequestcon(
				this, getIntent().getStringExtra("order_no"), TAG);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		DataResponse<OrderInfoData> nLoginData = (DataResponse<OrderInfoData>) result;
		// Nothing on the screen is filled unless both the reply and its data are non-null.
		if (nLoginData != null) {
			if (nLoginData.getData() != null) {
				OrderInfoData mInfoData = nLoginData.getData();
				((TextView)findViewById(R.id.tx_order_no)).setText(getString(R.string.order_id, mInfoData.getOrder().getOrder_no()));
				((TextView)findViewById(R.id.tx_time)).setText(getString(R.string.exchange_time, mInfoData.getOrder().getTime()));
				((TextView)findViewById(R.id.tx_title)).setText(mInfoData.getOrder().getOrder_title());
				// An empty or missing logo URL leaves goods_img as it is in the layout.
				if(!TextUtils.isEmpty(mInfoData.getOrder().getLogo_url())) {
					imageLoader.displayImage(mInfoData.getOrder().getLogo_url(), (ImageView)findViewById(R.id.goods_img), options);
				}
				
				
				// State 0 gets the red badge and the in-progress text; every other value gets the
				// finished badge and text.
				if (mInfoData.getOrder().getState() == 0) {			
					tx_manage_status
							.setBackgroundResource(R.drawable.btn_prize_red_state);
					tx_manage_status.setText(getString(R.string.state_ing));
				} else {
					tx_manage_status.setBackgroundResource(R.drawable.btn_score_limit_bg);
					tx_manage_status.setText(getString(R.string.state_ed));
				}
				
				// Gift and contact entries use the same adapter type, each with its own list. The
				// remark set after them is empty when null and otherwise indented with two
				// full-width spaces.
				lv_gift.setAdapter(new OrderInfoAdapter(this, mInfoData.getGift()));
				lv_contacts.setAdapter(new OrderInfoAdapter(this, mInfoData.getContacts()));
				((TextView)findViewById(R.id.remark)).setText(mInfoData.getRemark() == null ? "" : "　　" + mInfoData.getRemark());
			}
		}
	}
	
	/**
	 * Request failures and error replies are left to BaseActivity, and nothing on this screen
	 * changes for them.
	 */
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}
	
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
	}
	
	
	
}
