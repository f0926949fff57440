/*
 * Lists the user's gift exchanges in pages of limit items through a pull-to-refresh XListView. A
 * refresh resets offset to 0 and load-more keeps it; each full page advances offset by limit, and
 * a short page turns load-more off. isLoadMore lets only one pull request run at a time: the pull
 * handlers send only while it is true and then clear it, and every response callback sets it back.
 * A reply without data shows the "no exchange" warning and a failure shows the "no network" one,
 * and the warning button acts differently for each.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.GiftAdapter;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.GiftData;
import com.lorsatro.mall.imge.xlistview.XListView;

public class MyExchangeActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final String TAG = "MyExchangeActivity";
	/**
	 * True after a reply with no data and false after a failure; setWarningLayout and the warning
	 * button branch on it.
	 */
	private boolean isNetwork = false;
	private View mlayout;
	private GiftAdapter mGiftAdapter = null;
	private XListView mListView;
	private Button exchange_btn;
	private TextView topTitle;
	private TextView bottomTitle;
	private ImageView signal_img;
	/**
	 * Page size. offset is the index of the first item requested, so after two full pages offset
	 * is 40.
	 */
	private int limit = 20;
	private int offset = 0;
	private boolean isLoadMore = true;
	/**
	 * Passed to GiftRequestcon. It is false for the first load from onCreate, and both pull
	 * handlers set it to true.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize);
		// Registers this activity with the session; the warning button later calls the session's
		// finshActivity.
		Session.getInstance().addActivity(this);
		
		navigationLeft(getResources().getString(R.string.account_my_exchange));
		mlayout = findViewById(R.id.view_warning);
		mListView = (XListView) findViewById(R.id.prize_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		exchange_btn = (Button) mlayout.findViewById(R.id.exchange_btn);
		topTitle = (TextView) findViewById(R.id.top_title);
		bottomTitle = (TextView) findViewById(R.id.bottom_title);
		signal_img = (ImageView) findViewById(R.id.signal_img);
		mlayout.setVisibility(View.GONE);
		initloadingData();
		exchange_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After a failure the button reloads from the start. After an empty reply it sets
				// Constants.isScoreExchangeHome and calls finshActivity instead.
				if (!isNetwork) {
					offset = 0;
					initloadingData();
				} else {
					Constants.isScoreExchangeHome = true;
					Session.getInstance().finshActivity();
				}
			}
		});
	}

	// 初始化数据
	private void initloadingData() {
		UrlConnection.getInstance(this).GiftRequestcon(this, limit, offset, isRefresh, TAG);
	}

	public void setWarningLayout() {
		if (isNetwork) {
			signal_img.setBackgroundResource(R.drawable.diy_not_use);
			topTitle.setText(R.string.no_exchange_top);
			bottomTitle.setText(R.string.no_exchange_bottom);
			exchange_btn.setText(R.string.exchange_now);
		} else {
			signal_img.setBackgroundResource(R.drawable.loading_fail);
			topTitle.setText(R.string.no_network_top);
			bottomTitle.setText(R.string.no_network_bottom);
			exchange_btn.setText(R.string.re_loading);
		}
		mlayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void navigationLeft(String title) {
		super.navigationLeft(title);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		DataArrayResponse<GiftData> mArrayResponse = (DataArrayResponse<GiftData>) result;
		if ((mArrayResponse != null) && (mArrayResponse.getData() != null)) {
			mlayout.setVisibility(View.GONE);
			mListView.setPullLoadEnable(true);
			// The first successful reply creates the adapter with that page. Later replies reuse
			// it, clearing it first when offset is 0 so that a refresh replaces the list.
			if (mGiftAdapter == null) {
				mGiftAdapter = new GiftAdapter(this, mArrayResponse.getData());
				mListView.setAdapter(mGiftAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent mIntent = new Intent(MyExchangeActivity.this, PrizeInfoActivity.class);
						// The list position is shifted down by one before the lookup, so list
						// position 1 maps to the adapter's first order.
						mIntent.putExtra("order_no", mGiftAdapter.getOrderId(position - 1));
						startActivity(mIntent);

					}
				});
			} else {
				if (offset == 0) {
					mGiftAdapter.resetData();
				}
				mGiftAdapter.addItemLast(mArrayResponse.getData());
				mGiftAdapter.notifyDataSetChanged();
			}

			// A full page, such as 20 of 20, moves offset to the next page. Fewer than limit items
			// means the end was reached, so load-more is disabled.
			if (mArrayResponse.getData().size() == limit) {
				offset += limit;
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			isNetwork = true;
			setWarningLayout();
		}
		stopLoad();
		isLoadMore = true;
	}

	private void stopLoad() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		// A failure sets isNetwork false so the warning offers a reload. Load-more stays off until
		// a successful reply turns it on again.
		isNetwork = false;
		setWarningLayout();
		stopLoad();
		isLoadMore = true;
		mListView.setPullLoadEnable(false);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		isNetwork = false;
		setWarningLayout();
		stopLoad();
		isLoadMore = true;
		mListView.setPullLoadEnable(false);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;

		// Refresh and load-more each stop the other's indicator. If a request is already pending,
		// the pull sends nothing and its indicator runs until that reply calls stopLoad.
		mListView.stopLoadMore();
		if (isLoadMore) {
			offset = 0;
			initloadingData();
			isLoadMore = false;
		}
	}

	@Override
	public void onLoadMore() {
		isRefresh = true;
		mListView.stopRefresh();
		if (isLoadMore) {
			initloadingData();
			isLoadMore = false;
		}
	}

}
