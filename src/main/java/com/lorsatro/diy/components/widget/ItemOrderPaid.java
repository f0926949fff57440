/*
 * Renders one paid order card from an OrderQueryData, reusing the item_order layout with a 10 dp
 * spacer below it. bindView derives a single shipping label from the order state and passes it to
 * every product row, sets the id, price and pay time, shows the copy action only when the order
 * has an address, and rebuilds the ItemOrderPaidPhone rows through a recycle queue. Each row gets
 * listeners that open express details for shipping orders or show a dialog with the product
 * thumbnail. Share clicks are posted to the Handler from setHandler as MESSAGE_SHARE_TO with the
 * order as payload, and upload clicks broadcast an upload request built from the local order
 * record.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsatro.diy.ExpressDetailActivity;
import com.lorsatro.diy.OrderDetailActivity;
import com.lorsatro.diy.model.Order;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.OrderProductList;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.DiyPhoneShellDialog;

import java.util.LinkedList;

public class ItemOrderPaid extends LinearLayout {
	private Context mContext;
	private OrderQueryData mOrder;
	/**
	 * Rows detached on the previous bind, polled before new rows are created.
	 */
	private LinkedList<ItemOrderPaidPhone> mRecycleBin;
	private TextView m_tvOrderId;
	private TextView m_tvPayTime;
	private TextView m_tvCopy;
	private LinearLayout m_llProduct;
	private TextView m_tvUploading;
	private ProgressBar m_pbProgress;
	private TextView m_tvPrice;
	private TextView m_tvShare;
	private View mUpload;
	private OrderDetailActivity.Callback callback;
	private String express = null;
	private OrderProductList mProduct;

	/**
	 * Share clicks post nothing until setHandler has supplied a Handler.
	 */
	private Handler mHandler;

	public ItemOrderPaid(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		setOrientation(VERTICAL);

		View view = LayoutInflater.from(context).inflate(R.layout.item_order, null);

		m_tvOrderId = (TextView) view.findViewById(R.id.item_order_id);
		m_tvPayTime = (TextView) view.findViewById(R.id.item_order_pay_time);
		m_tvCopy = (TextView) view.findViewById(R.id.item_order_copy);
		m_llProduct = (LinearLayout) view.findViewById(R.id.item_order_product_list);
		m_tvUploading = (TextView) view.findViewById(R.id.item_order_uploading_tip);
		m_pbProgress = (ProgressBar) view.findViewById(R.id.item_order_progress);
		m_tvPrice = (TextView) view.findViewById(R.id.item_order_price);
		m_tvShare = (TextView) view.findViewById(R.id.item_order_share);
		mUpload = view.findViewById(R.id.item_order_upload);

		mRecycleBin = new LinkedList<ItemOrderPaidPhone>();

		// The local order and the upload service both go by the numeric order id.
		mUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mOrder comes from bindView, so it must have run before this click; with no local
				// record the card switches in place to the data error state.
				Order order = OrderHandler.readOrder(mOrder.getOrder_id());
				if (order != null) {
					Intent intent = new Intent();
					intent.setAction("com.lorsatro.diy.international.intent.upload_order");
					// setPackage limits delivery of the broadcast to receivers inside this app's
					// package.
					intent.setPackage(getContext().getPackageName());
					intent.putExtra("orderId", order.mOrderId);
					// The request carries the order id, the upload data built from the local
					// record and the current session token.
					intent.putExtra("upload_data", OrderHandler.getUploadData(order));
					intent.putExtra("accesToken", Session.getmInstance().getAccesToken());
					getContext().sendBroadcast(intent);
					if (callback != null) {
						callback.onCallback();
					}
				} else {
					m_tvUploading.setVisibility(View.VISIBLE);
					m_tvUploading.setText(R.string.order_data_error);
					m_pbProgress.setVisibility(View.GONE);
					m_tvShare.setVisibility(View.GONE);
					mUpload.setVisibility(View.GONE);
				}
			}
		});

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, lp);

		ImageView line = new ImageView(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, FastMath.dp2px(10));
		addView(line, lp);
	}

	public void bindView(OrderQueryData order, OrderDetailActivity.Callback callback) {
		this.callback = callback;

		mOrder = order;

		// SHIPPING gives pay_express_paid, NOTFOUND gives pay_express_none, and any other state,
		// including null, gives pay_express_product; calling equals on the literal is what lets a
		// null state through.
		if ("SHIPPING".equals(mOrder.getState())) {
			express = getContext().getString(R.string.pay_express_paid);
		} else if ("NOTFOUND".equals(mOrder.getState())) {
			express = getContext().getString(R.string.pay_express_none);
		} else {
			express = getContext().getString(R.string.pay_express_product);
		}

		// Replaced on every bind and reads mOrder only when clicked, so it always sends the most
		// recently bound order.
		m_tvShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(OrderDetailActivity.MESSAGE_SHARE_TO, mOrder));
				}
			}
		});

		m_tvOrderId.setText(mContext.getString(R.string.order_id, mOrder.getOrder_no()));
		// An empty currency shows the price alone; currency "USD" with price "12.5" shows "USD
		// 12.5".
		m_tvPrice.setText(TextUtils.isEmpty(mOrder.getCurrency()) ? mOrder.getPrice() : mOrder.getCurrency() + " " + mOrder.getPrice());
		String payTime = mOrder.getPaid_time();
		
		// An address id of -1 hides the copy action; otherwise a tap copies the order number and
		// shows a centred toast.
		if(order.getAddress_id() == -1){
			m_tvCopy.setVisibility(View.GONE);
		} else {
			m_tvCopy.setVisibility(View.VISIBLE);
			m_tvCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.copyToClipboard(mOrder.getOrder_no());
					ToastMaster.showMiddleToast(getContext(),
							getContext().getString(R.string.order_copy_orderid));
				}
			});
		}
		

		if (!TextUtils.isEmpty(payTime)) {
			m_tvPayTime.setText(payTime);
		} else {
			m_tvPayTime.setText("");
		}

		ItemOrderPaidPhone subOrder;
		// Same recycling as the order card: collect all rows first, then clear the list and poll
		// them back per product.
		for (int i = 0; i < m_llProduct.getChildCount(); i++) {
			mRecycleBin.offer((ItemOrderPaidPhone) m_llProduct.getChildAt(i));
		}
		m_llProduct.removeAllViews();

		for (final OrderProductList product : order.getProduct_list()) {
			subOrder = mRecycleBin.poll();

			if (subOrder == null) {
				subOrder = new ItemOrderPaidPhone(mContext);
			}

			String title = product.getModel_name();
			// Model id "M1", count 2, empty currency and unit price 5 give "M1 X2 5".
			String content = product.getModel_id() + " X" + product.getNum() + " " + (TextUtils.isEmpty(mOrder.getCurrency()) ? product.getUnit_price() : mOrder.getCurrency() + " " + product.getUnit_price());
			subOrder.setExpressClickListener(new ItemOrderPaidPhone.ExpressClickListener() {
				
				@Override
				public void onExpressClick() {
					if ("SHIPPING".equals(mOrder.getState())) {
						// The express array is read by index as code, name and description, so it
						// needs at least three entries; a null or shorter array shows the retry
						// toast, and for non-SHIPPING orders the tap does nothing.
						if (mOrder.getExpress() != null && mOrder.getExpress().length >= 3) {
							Intent it = new Intent(mContext, ExpressDetailActivity.class);
							it.putExtra("expressCode", mOrder.getExpress()[0]);// code
							it.putExtra("expressName", mOrder.getExpress()[1]);// 别名
							it.putExtra("expressDesc", mOrder.getExpress()[2]);// 描述
							mContext.startActivity(it);
						} else {
							ToastMaster.showMiddleToast(getContext(), getContext().getString(R.string.express_data_empty_try));
						}
					}
				}
			});
			subOrder.setDiyImageClickListener(new ItemOrderPaidPhone.DiyImageClickListener() {
				
				@Override
				public void onDiyImageClick() {
					// product is final and captured per loop pass, so each dialog shows its own
					// row's thumbnail.
					Log.d("ItemOrderPaid", "onDiyImageClick:" + product.getThumbnail());
					DiyPhoneShellDialog dialog = new DiyPhoneShellDialog(mContext);
					dialog.setImage(product.getThumbnail());
					dialog.show();
				}
			});
			subOrder.bindView(product.getThumbnail(), title, content, express);
			mProduct = product;
			m_llProduct.addView(subOrder);
		}
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

}
