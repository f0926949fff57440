/*
 * Shows the user's paid orders in a list and lets each order be shared. onCreate builds the views,
 * binds an OrderPaidAdapter that is given mHandler, and starts a "PAID" order query; each of the
 * three doStuffWith overrides handles one outcome and ends by setting the empty-list text. A
 * MESSAGE_SHARE_TO message handled on mHandler carries an OrderQueryData; LocalCallback then
 * either opens the share panel for it or, with no user id in the session, starts LogonActivity for
 * a result. The share panel layShareTo slides in or out, and every outcome reported to the share
 * SDK listener slides it out again with a toast.
 */
package com.lorsatro.diy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lorsatro.diy.components.adapter.OrderPaidAdapter;
import com.lorsatro.diy.store.FileHandler;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.activity.DiyMainActivity;
import com.lorsatro.mall.imge.activity.LogonActivity;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.OrderProductList;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.api.javabeans.ShareCartData;
import com.lorsatro.mall.imge.util.MyAnimations;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.ShareCartView;
import com.lorsatro.mall.imge.widget.TopNavigation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已支付订单
 */
public class OrderDetailActivity extends com.lorsatro.mall.imge.BaseActivity {

	private OrderPaidAdapter mAdapter;
	private ListView m_lvList;
	private ShareCartView sharelayout;
	private Button btnExit;
	private ImageView m_ivLeft;
	private ImageView m_ivCS;
	private View shareView;
	private RelativeLayout layShareTo;
	private OrderQueryData mOrderQueryData;
	private Handler mHandler;
	
	private PlatformActionListener onBackShareListener;
	
	/**
	 * Value of Message.what that LocalCallback treats as a share request; msg.obj must then hold
	 * an OrderQueryData, and a null obj is ignored.
	 */
	public static final int MESSAGE_SHARE_TO = 100;
	/**
	 * Request code for the LogonActivity started when a share is asked for with no user id in the
	 * session.
	 */
	public static final int REQUEST_CODE_LOGIN_SHARE = 200;
	
	private static final String TAG = "OrderDetailActivity";
	
	/**
	 * Backing list handed to the adapter; it is cleared and refilled on each response whose data
	 * is non-null.
	 */
	List<OrderQueryData> orderQueryDatas = new ArrayList<OrderQueryData>();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before setViewStatus, because the adapter is built with this handler;
		// Handler(Callback) binds to the looper of the thread running onCreate.
		mHandler = new Handler(new LocalCallback());
		initView();
		setViewStatus();
		// Runs after initView because its findViewById calls need the layout that initView sets.
		initShareView();
		// Starts the order query for status "PAID", tagged with this class name.
		UrlConnection.getInstance(this).OrderQueryRequest(this,"OrderDetailActivity", "PAID");
		Session.getmInstance().addActivity(this);
	}
	
	private void initShareView() {
		layShareTo = (RelativeLayout) findViewById(R.id.layShareTo);
		shareView = findViewById(R.id.shareView);
		sharelayout = (ShareCartView) findViewById(R.id.share_layout);
		btnExit = (Button) findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAnimations.startAnimationsOut(layShareTo, 300);
			}
		});
		
		shareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAnimations.startAnimationsOut(layShareTo, 300);
			}
		});
		
		
		// Passed to sharelayout in shareCart; each outcome (error, complete, cancel) hides the
		// panel and shows the matching toast.
		onBackShareListener = new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				MyAnimations.startAnimationsOut(layShareTo, 300);
				ToastMaster.showMiddleToast(OrderDetailActivity.this, R.string.share_error);
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				MyAnimations.startAnimationsOut(layShareTo, 300);
				ToastMaster.showMiddleToast(OrderDetailActivity.this, R.string.share_completed);
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				MyAnimations.startAnimationsOut(layShareTo, 300);
				ToastMaster.showMiddleToast(OrderDetailActivity.this, R.string.share_canceled);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the share panel each time the activity comes back to the foreground, for example
		// after LogonActivity returns.
		MyAnimations.startAnimationsOut(layShareTo, 300);
	}

	public void navigationLeftTitle(String str) {
		mNavigation = (TopNavigation) findViewById(R.id.topbar);
		 mNavigation.setMiddleText(str);
		 mNavigation.showLeftIcon();
		 // The back arrow ends the activity through Session.finshActivity rather than calling
		 // finish directly.
		 mNavigation.findViewById(R.id.nav_left_imgbtn).setOnClickListener(new View.OnClickListener() {
		 		
			 @Override
			 public void onClick(View v) {
				 Session.getmInstance().finshActivity();
			 }
		 });
	}
	
	public void initView() {
		setContentView(R.layout.fragment_order);
		
		navigationLeftTitle(getString(R.string.more_logon_paid));
		getNavigation().showRightIcon();
		((ImageView)getNavigation().findViewById(R.id.nav_right_imgbtn)).setImageResource(R.drawable.icon_custom_service);
		getNavigation().findViewById(R.id.nav_right_imgbtn).setOnClickListener(new View.OnClickListener() {
			 @Override
			public void onClick(View v) {
				Util.callCustomerService(OrderDetailActivity.this.getApplicationContext());
			}
		});
		m_lvList = (ListView) findViewById(R.id.fragment_order_list);
	}
	
	public void setViewStatus() {
		mAdapter = new OrderPaidAdapter(this, mHandler);
		m_lvList.setAdapter(mAdapter);
		m_lvList.setEmptyView(findViewById(android.R.id.empty));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);

		// The cast assumes every result is a DataArrayResponse of orders; any other ApiResponse
		// type throws ClassCastException here.
		DataArrayResponse<OrderQueryData> mOrderQueryData = (DataArrayResponse<OrderQueryData>)result;
		// With null data the list keeps what it already shows; only a non-null array replaces the
		// contents.
		if (mOrderQueryData.getData() != null) {
			orderQueryDatas.clear();
			for (OrderQueryData item : mOrderQueryData.getData()) {
				orderQueryDatas.add(item);
			}
			mAdapter.set(orderQueryDatas);
			mAdapter.notifyDataSetChanged();
		}
		
		// Runs on every outcome, so the empty view always carries the paid-orders empty text;
		// ListView shows it only while the adapter has no rows.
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
	}

	/**
	 * 设置列表的空视图
	 */
	private void setListEmpty() {
		((TextView) findViewById(android.R.id.empty)).setText(R.string.empty_paid);
	}

	/**
	 * Handles messages on mHandler; returning false lets the Handler's own handleMessage run after
	 * this callback.
	 */
	private class LocalCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SHARE_TO:
				if (msg.obj != null) {
					OrderQueryData obj = (OrderQueryData)msg.obj;
					share(obj);
				}
				break;
			
			default:
				break;
			}
			return false;
		}

		private void share(OrderQueryData obj) {
			// A null user id sends the user to log in instead of sharing.
			if (Session.getInstance().getUserId() != null) {
				try {
					shareCart(obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent i = new Intent(OrderDetailActivity.this, LogonActivity.class);
				startActivityForResult(i, REQUEST_CODE_LOGIN_SHARE);
			}
		}
	}

	/**
	 * Picks the image to share: under order/<order_id>/0 it takes a file whose name contains
	 * neither ".jpg" nor ".png", copies it to the same path plus ".jpg" and shares that copy. For
	 * example, a directory with "cover" and "cover.jpg" yields name "cover", so "<dir>/cover" is
	 * copied over "<dir>/cover.jpg" and shared. If several files qualify, the last one in
	 * listFiles order wins.
	 */
	private void shareCart(OrderQueryData obj) {
		int i = 0;
		String share_url = null;
		try {
			String name = null;
			File parent = OrderHandler.getRootDir("order/" + obj.getOrder_id() + "/" + 0);
			File all_file[] = parent.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read; name then
			// stays null.
			if (all_file != null) {
				for (File file : all_file) {
					if (!file.isDirectory() && !file.getName().contains(".jpg") && !file.getName().contains(".png")) {
						name = file.getName();
					}
				}
			}
			if (name != null && i == 0) {
				String pic_url = parent + "/" + name;
				FileHandler.copyFile(pic_url, pic_url + ".jpg");
				share_url = pic_url + ".jpg";
			}
		} catch (Exception e) {
		}
		
		// Reached when no file qualified or the copy threw (those exceptions are swallowed above);
		// the first product's thumbnail is used, and an empty product list throws
		// IndexOutOfBoundsException to share().
		if (share_url == null) {
			share_url = obj.getProduct_list().get(0).getThumbnail();
		}
		ShareCartData shareInfo = Session.getInstance().getDiyShareInfo(this);
		// Hands the configured share link and text, the chosen image and the listener to the share
		// view.
		sharelayout.transformDate(shareInfo.getShare_url(), shareInfo.getShare(), share_url, "1", onBackShareListener);
		
		// Toggles the panel: it slides in when gone, otherwise slides out.
		if (layShareTo.getVisibility() == View.GONE) {
			MyAnimations.startAnimationsIn(layShareTo, 300);
		} else {
			MyAnimations.startAnimationsOut(layShareTo, 300);
		}
		
	}
	
	public interface Callback {
		public void onCallback();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the session is told to finish it as
		// well.
		super.onBackPressed();
		Session.getInstance().finshActivity();
		// When getLsActivity() returns 1, DiyMainActivity is opened before this activity closes.
		if (Session.getInstance().getLsActivity() == 1) {
			Intent mIntent = new Intent(OrderDetailActivity.this, DiyMainActivity.class);
			startActivity(mIntent);
		}
		finish();
	}
}
