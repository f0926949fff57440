/*
 * Lists the user's unpaid orders and lets the user cancel or pay each one. onCreate queries orders
 * with status "CREATED", and the reply arrives in doStuffWithResult, which fills the
 * PayingOrderAdapter. The adapter is given mHandler, and LocalCallback handles cancel and pay
 * messages on it. A cancel opens a confirm dialog and then a delete request; a pay builds an
 * intent to PayActivity carrying the order and its coupons. A delete reply removes the stored
 * order_id from OrderHandler and queries the list again.
 */
package com.lorsatro.diy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.diy.components.adapter.PayingOrderAdapter;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.activity.DiyMainActivity;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CouponsCode;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsData;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsUsedData;
import com.lorsatro.mall.imge.api.javabeans.OrderDeleteData;
import com.lorsatro.mall.imge.api.javabeans.OrderProductList;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryRequest;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.CommonDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PayingActivity extends com.lorsatro.mall.imge.BaseActivity {
	public static final String TAG = "PayingActivity";
	/**
	 * These codes tag messages on mHandler, and for both of them msg.obj must be an
	 * OrderQueryData, because each case casts it.
	 */
	public static final int MESSAGE_CODE_ORDER_CANCEL = 100;
	public static final int MESSAGE_CODE_PAY = 101;

	private ListView m_lvList;
	private Handler mHandler;
	private PayingOrderAdapter mAdapter;
	private List<OrderQueryData> orderQueryDatas;
	/**
	 * Holds the order last passed to delete_order. The delete reply reads order_id to remove that
	 * order locally.
	 */
	private String order_no;
	private String order_id;
	CommonDialog mCommonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_paying);
		Session.getInstance().addActivity(this);
		mHandler = new Handler(new LocalCallback());
		orderQueryDatas = new ArrayList<OrderQueryData>(); 
		navigationLeft(getString(R.string.menu_paying));
		m_lvList = (ListView) findViewById(R.id.fragment_paying_list);
		mAdapter = new PayingOrderAdapter(PayingActivity.this, mHandler);
		m_lvList.setAdapter(mAdapter);
		// The empty view shows whenever the adapter has no rows, and setListEmpty sets its text.
		m_lvList.setEmptyView(findViewById(android.R.id.empty));
		//获取订单详情
		UrlConnection.getInstance(PayingActivity.this).OrderQueryRequest(PayingActivity.this, TAG, "CREATED");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mAdapter != null){
			// Publishes the number of listed orders to Session as a string, or "0" if the adapter
			// was never built.
			Session.getInstance().setNoPaid(String.valueOf(mAdapter.getCount()));
		}else{
			Session.getInstance().setNoPaid("0");
		}
	}

	@Override
	public void onBackPressed() {
		Session.getmInstance().finshActivity();
		// When getLsActivity() returns 1, DiyMainActivity is started before this screen finishes,
		// so back leads there instead of to the previous screen.
		if(Session.getInstance().getLsActivity() == 1){
			Intent mIntent = new Intent(this, DiyMainActivity.class);
			startActivity(mIntent);
		}
		finish();
		
	}
	
	class LocalCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			//取消订单
			case MESSAGE_CODE_ORDER_CANCEL:
				Object order = msg.obj;
				deleteOrderToast(order);
				break;
			//支付	
			case MESSAGE_CODE_PAY:
				Object object = msg.obj;
				// Only orders in one of these two currency strings go on to PayActivity; any other
				// currency shows order_qurey_error and nothing opens.
				if("HK$".equals(((OrderQueryData) object).getCurrency()) || "\uffe5".equals(((OrderQueryData) object).getCurrency())){
					Intent mIntent = new Intent(PayingActivity.this, PayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("order_obj", (OrderQueryData) object);
					MyCouponsUsedData myCouponsUsedData = new MyCouponsUsedData();
					//单优惠券
					if(((OrderQueryData) object).getCoupons() != null && ((OrderQueryData) object).getCoupons().size() != 0){
						List<MyCouponsResponse> myCouponsList = new ArrayList<MyCouponsResponse>();
						for(MyCouponsData myCouponsData : ((OrderQueryData) object).getCoupons()){
							MyCouponsResponse myCoupons = new MyCouponsResponse();
							myCoupons.setCoupons(myCouponsData.getCode());
							// Coupons already attached to the order are passed as effective and
							// already selected.
							myCoupons.setEffective(1);
							myCoupons.setEffectivetime(myCouponsData.getEffectivetime());
							myCoupons.setPrice(myCouponsData.getPrice());
							myCoupons.setSelect(true);
							myCouponsList.add(myCoupons);
						}
						myCouponsUsedData.setCoupons_ticket(myCouponsList);
					//多优惠券	
					}else if(((OrderQueryData) object).getCoupons_code() != null && ((OrderQueryData) object).getCoupons_code().size() != 0){
						List<CouponsCode> coupons_code = new LinkedList<CouponsCode>();
						for(MyCouponsData myCouponsData : ((OrderQueryData) object).getCoupons_code()){
							CouponsCode code = new CouponsCode();
							code.setClickEditText(false);
							code.setCode(myCouponsData.getCode());
							code.setMoney(myCouponsData.getPrice());
							coupons_code.add(code);
						}
						myCouponsUsedData.setCoupons_code(coupons_code);
					}
					
					int count = 0;
					// Adds up item quantities across products; for example, products with num 2
					// and 3 give a phone shell count of 5.
					for(OrderProductList list : ((OrderQueryData) object).getProduct_list()){
						count += list.getNum();
					}
			       	myCouponsUsedData.setPhoneShellCount(count);
					mBundle.putSerializable("my_coupons_userd", myCouponsUsedData);
		        	mIntent.putExtras(mBundle);
		        	startActivity(mIntent);
				}else{
					ToastMaster.showMiddleToast(PayingActivity.this, R.string.order_qurey_error);
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage see the message as well.
			return false;
		}

	}
	
	private void deleteOrderToast(final Object order) {
		mCommonDialog = new CommonDialog(PayingActivity.this);
		mCommonDialog.initCommon(getString(R.string.deleteOrder),
				getString(R.string.canle), getString(R.string.commit), 0);
		mCommonDialog.setCanceledOnTouchOutside(true);
		mCommonDialog.show();
		mCommonDialog
				.setLeaveMeetingDialogListener(new CommonDialog.LeaveMeetingDialogListener() {
					@Override
					public void onClick(View v) {
						// Any button dismisses the dialog, but only right_btn (the commit label)
						// sends the delete request.
						mCommonDialog.dismiss();
						switch (v.getId()) {
						case R.id.right_btn:
							delete_order(((OrderQueryData) order).getOrder_id(), ((OrderQueryData) order).getOrder_no());
							break;
						default:
							break;
						}
					}
				});
	}

	private void delete_order(String order_id, String order_no) {
		// Both ids are stored before the request goes out, because the reply in doStuffWithResult
		// carries no order to identify.
		this.order_no = order_no;
		this.order_id = order_id;
		UrlConnection.getInstance(PayingActivity.this).OrderDeleteRequest(order_no, PayingActivity.this, TAG);
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Any request other than an order query is treated here as the order delete reply.
		if(request instanceof OrderQueryRequest){
			@SuppressWarnings("unchecked")
			DataArrayResponse<OrderQueryData> order = (DataArrayResponse<OrderQueryData>) result;
			if(order.getData() != null){
				// Clearing before refilling makes a second query replace the rows instead of
				// appending to them.
				orderQueryDatas.clear();
				for(OrderQueryData orderQueryData : order.getData()){
					orderQueryDatas.add(orderQueryData);
				}
				mAdapter.set(orderQueryDatas);
				mAdapter.notifyDataSetChanged();
			}else{
				// Null data means there are no unpaid orders, so any old rows are removed before
				// the empty text is set.
				if(!mAdapter.isEmpty()){
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
				}
				setListEmpty();
			}
		}else{
			//删除订单
			@SuppressWarnings("unchecked")
			DataResponse<OrderDeleteData>  order_delete = (DataResponse<OrderDeleteData>) result;
			// Any non-null reply counts as success: the order is dropped from OrderHandler by the
			// stored order_id and the list is queried again.
			if(order_delete != null){
				OrderHandler.removeOrder(order_id);
				ToastMaster.showMiddleToast(PayingActivity.this, getString(R.string.order_cancel_success));
				UrlConnection.getInstance(PayingActivity.this).OrderQueryRequest(PayingActivity.this, TAG, "CREATED");
			}else{
				ToastMaster.showMiddleToast(PayingActivity.this, getString(R.string.order_cancel_fail));
			}
		}
		// Runs after every result; the text is only visible when the list is empty, because of
		// setEmptyView.
		setListEmpty();
	}
	
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		// Failed requests and error responses also set the empty text, so the user sees it even
		// when loading fails.
		setListEmpty();
	}
	
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		setListEmpty();
	}
	
	private void setListEmpty(){
	   	((TextView)findViewById(android.R.id.empty)).setText(R.string.empty_paying);
	}
	
	
}
