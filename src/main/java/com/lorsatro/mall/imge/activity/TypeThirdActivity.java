/*
 * Shows the third level of categories under the category whose cid, sku and cname arrive as Intent
 * extras, and opens ModelGoodsActivity for a tapped entry. onCreate sets the title from cname,
 * wires the back and retry buttons, and starts the request. The reply returns through the
 * BaseActivity callbacks: success fills the list, and either failure path makes the loading layout
 * the list's empty view.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.TypeThirdAdapter;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CatesData;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.widget.TopNavigation;

public class TypeThirdActivity extends BaseActivity  {
	private ListView type_list;
	Button re_loading_btn;
	/**
	 * Layout shown in place of the list while the list has no rows after a failed request.
	 */
	View mLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_third);
		mLayout = findViewById(R.id.loading);
		type_list = (ListView) findViewById(R.id.type_list);
		re_loading_btn = (Button) findViewById(R.id.re_loading_btn);
		// Assigns the inherited navigation field from this layout's own top bar before it is used
		// for the title and the back button.
		mNavigation = (TopNavigation) findViewById(R.id.topbar);
		mNavigation.setMiddleText(getIntent().getStringExtra("cname"));
		mNavigation.setLeftIcon(R.drawable.type_back);
		mNavigation.findViewById(R.id.nav_left_imgbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Retry sends the same request again with the same extras.
		re_loading_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loaingData();
			}
		});
		loaingData();
		}

	/**
	 * Asks for level "3" under the parent cid and sku, with this activity as the result listener.
	 */
	private void loaingData(){
		UrlConnection.getInstance(this).catesRequestCon("3",
				getIntent().getStringExtra("cid"),
				getIntent().getStringExtra("sku"), this);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		
		// The cast assumes this request returns a list of CatesData. A null response or null data
		// leaves the list untouched.
		final DataArrayResponse<CatesData> mResponse = (DataArrayResponse<CatesData>) result;
		if (mResponse != null && mResponse.getData() != null) {
			type_list.setAdapter(new TypeThirdAdapter(TypeThirdActivity.this, mResponse.getData()));
			type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					Intent mIntent=new Intent(TypeThirdActivity.this, ModelGoodsActivity.class);
					// Passes the tapped entry's cid, sku and cname on, the same three extras this
					// screen reads for itself.
					mIntent.putExtra("cid", mResponse.getData().get(position).getCid());
					mIntent.putExtra("sku", mResponse.getData().get(position).getSku());
					mIntent.putExtra("cname", mResponse.getData().get(position).getCname());
					startActivity(mIntent);
				}
			});
		}
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		// Once no rows are loaded, mLayout is displayed instead of the list.
		type_list.setEmptyView(mLayout);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		type_list.setEmptyView(mLayout);
	}
}
