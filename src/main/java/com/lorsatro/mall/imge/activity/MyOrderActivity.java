/*
 * Lists the user's orders, fetched once in onCreate with an "ALL" query. The screen also has a
 * customer-service button and a link to an external orders web page. An order-query result
 * replaces the adapter's contents. Every result and error callback calls setListEmpty, so the
 * empty view gets its text and tap handler. A response error on the order query clears the login
 * state through Utils.clearLogon.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.diy.components.adapter.MyOrderAdapter;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryRequest;
import com.lorsatro.mall.imge.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity{

	public static final String TAG = "MyOrderActivity";
	private ListView m_lvList;
	private MyOrderAdapter mAdapter;
	private List<OrderQueryData> orderQueryDatas;
	private TextView tv_taobao_order;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_order);
		Session.getInstance().addActivity(this);
		orderQueryDatas = new ArrayList<OrderQueryData>();
		navigationLeft(getString(R.string.menu_my_order));
		((ImageView) getNavigation().findViewById(R.id.nav_right_imgbtn))
				.setImageResource(R.drawable.icon_custom_service);
		getNavigation().findViewById(R.id.nav_right_imgbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.callCustomerService(MyOrderActivity.this);
					}
				});
		tv_taobao_order = (TextView) findViewById(R.id.tv_taobao_order);
		tv_taobao_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyOrderActivity.this,WebviewActivity.class);
				i.putExtra("taobao_name", getString(R.string.more_logon_taobao_order));
				i.putExtra("taobao_url", "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4");
				startActivity(i);
			}
		});
		m_lvList = (ListView) findViewById(R.id.activity_paying_list);
		mAdapter = new MyOrderAdapter(this);
		m_lvList.setAdapter(mAdapter);
		// The list shows this view whenever the adapter has no items.
		m_lvList.setEmptyView(findViewById(android.R.id.empty));
		UrlConnection.getInstance(this).OrderQueryRequest(this, TAG, "ALL");
	}
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		if (request instanceof OrderQueryRequest) {
			DataArrayResponse<OrderQueryData> order = (DataArrayResponse<OrderQueryData>) result;
			// Non-null data replaces the previous list in full. Null data empties the adapter, and
			// notifies it only if it held items.
			if(null != order.getData()){
				orderQueryDatas.clear();
				for( OrderQueryData get : order.getData()){
					orderQueryDatas.add(get);
				}
				mAdapter.set(orderQueryDatas);
				mAdapter.notifyDataSetChanged();
			}else{
				if(!mAdapter.isEmpty()){
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
				}
				setListEmpty();
			}
		}
		// This runs for every request type and outcome. It only changes the empty view, which the
		// list shows only when the adapter is empty.
		setListEmpty();
	}
	
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		setListEmpty();
	}
	
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		setListEmpty();
		// The login state is cleared only for the order query, and only when an error description
		// came back.
		if((request instanceof OrderQueryRequest) && null != resultDesc){
			Utils.clearLogon(this);
		}
	}

	private void setListEmpty(){
		((TextView) findViewById(android.R.id.empty)).setText(R.string.empty_my_order);
		((TextView) findViewById(android.R.id.empty)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.getmInstance().finshActivity();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("wgc://diy?action=customize"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When the Session's getLsActivity returns 1, DiyMainActivity is opened before this screen
		// closes.
		if(Session.getInstance().getLsActivity()==1){
			openActivity(DiyMainActivity.class);
		}
		finish();
	}
}
