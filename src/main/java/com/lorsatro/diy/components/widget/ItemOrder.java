/*
 * Renders one order card as a vertical layout: the inflated order row followed by a 40 dp spacer
 * strip. bindView fills the id, price and pay time from an OrderObj, then picks which of the
 * uploading tip, progress bar, upload button and share button are visible from the order state and
 * upload progress, and rebuilds the product list from ItemSubOrder rows. Before each rebind the
 * current product rows go into a recycle queue and are taken back out, so a rebound card reuses
 * its rows instead of building new ones. The upload button looks up the local order record and, if
 * found, broadcasts an upload request and flags the order as uploading before telling the
 * callback.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatro.diy.BaseActivity;
import com.lorsatro.diy.api.model.DescriptionObj;
import com.lorsatro.diy.api.model.OrderObj;
import com.lorsatro.diy.api.model.ProductObj;
import com.lorsatro.diy.api.model.StateHistoryObj;
import com.lorsatro.diy.fragment.OrderFragment;
import com.lorsatro.diy.model.Order;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.diy.utils.DateUtil;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.util.Utils;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class ItemOrder extends LinearLayout {
	private Context mContext;
	private OrderObj mOrder;
	/**
	 * Rows detached on the previous bind, queued first in first out and polled before any new row
	 * is created.
	 */
	private LinkedList<ItemSubOrder> mRecycleBin;
	private TextView m_tvOrderId;
	private TextView m_tvPayTime;
	private TextView m_tvCopy;
	private LinearLayout m_llProduct;
	private TextView m_tvUploading;
	private ProgressBar m_pbProgress;
	private TextView m_tvPrice;
	private TextView m_tvShare;
	private View mUpload;
	/**
	 * Set on each bindView and may be null, so it is checked before use.
	 */
	private OrderFragment.Callback callback;

	public ItemOrder(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		setOrientation(VERTICAL);

		// Inflated with no parent, then added below with MATCH_PARENT width and WRAP_CONTENT
		// height.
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

		mRecycleBin = new LinkedList<ItemSubOrder>();

		m_tvCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, R.string.order_copy_orderid, Toast.LENGTH_SHORT).show();
			}
		});

		m_tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ItemSubOrder item;
				Bitmap bitmap = null;
				// Share scans the product rows for the first one whose tag holds a Bitmap; with no
				// rows, or no row tagged with a bitmap, the disallow toast is shown.
				for (int i = 0; i < m_llProduct.getChildCount(); i++) {
					item = (ItemSubOrder) m_llProduct.getChildAt(i);
					bitmap = (Bitmap) item.getTag();
					if (bitmap != null) {
						break;
					}
				}

				if (bitmap == null) {
					((BaseActivity) getContext()).showToast(R.string.share_disallow);
				}
			}
		});

		mUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mOrder is set by bindView, so this click relies on bindView having run; when no
				// local record exists the card switches in place to the data error state.
				Order order = OrderHandler.readOrder(String.valueOf(mOrder.mOrderId));
				if (order != null) {
					Intent intent = new Intent();
					intent.setAction("com.lorsatro.diy.international.intent.upload_order");
					intent.putExtra("orderId", mOrder.mOrderId);
					getContext().sendBroadcast(intent);

					// The flag is set before the callback runs, so any handler it calls already
					// sees this order marked as uploading.
					mOrder.isUploading = true;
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
		// The 40 dp strip in the app background colour separates this card from the next one.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, FastMath.dp2px(40));
		addView(line, lp);
	}

	public void bindView(OrderObj order, OrderFragment.Callback callback) {
		this.callback = callback;
		boolean isFinished = false;
		// With no upload status, isFinished stays false; 3 of 3 successful uploads gives true, 2
		// of 3 gives false, and 0 of 0 also counts as finished.
		if (order.mUploadStatus != null) {
			isFinished = order.mUploadStatus.mSuccessCount == order.mUploadStatus.mTotalCount ? true : false;
		}

		mOrder = order;

		m_tvOrderId.setText(mContext.getString(R.string.order_id, String.valueOf(mOrder.mOrderId)));
		m_tvPrice.setText(Utils.getCurCurrency(mContext) + mOrder.mPrice);

		String payTime = "";

		try {
			// Uses the first PAY_NOT_UPLOAD entry, parsing its yyyy-MM-dd HH:mm:ss timestamp and
			// reformatting it as yyyy.MM.dd; any exception, such as a null history or an
			// unparsable time, leaves the pay time empty.
			for (StateHistoryObj state : mOrder.mStateHistory) {
				// 找到支付状态，并设置支付时间
				if (state.mStateName.equals("PAY_NOT_UPLOAD")) {
					Date date = DateUtil.parse(state.mCreateAt, "yyyy-MM-dd HH:mm:ss");
					payTime = mContext.getString(R.string.order_pay_time, DateUtil.format(date, "yyyy.MM.dd"));
					break;
				}
			}
		} catch (Exception e) {
			payTime = "";
		}

		if (!TextUtils.isEmpty(payTime)) {
			m_tvPayTime.setText(payTime);
		} else {
			m_tvPayTime.setText("");
		}
		// True once the order is past uploading (finished upload, PROCESSING or EXPRESS_SENT); it
		// decides whether product rows show express information.
		boolean state = false;
		// mState is dereferenced directly, so it has to be non-null when bindView is called.
		if (mOrder.mState.equals("PAY_NOT_UPLOAD")) {
			if (isFinished) {
				state = true;
				m_tvUploading.setVisibility(View.GONE);
				m_pbProgress.setVisibility(View.GONE);
				mUpload.setVisibility(View.GONE);
				m_tvShare.setVisibility(View.VISIBLE);

			} else if (mOrder.isUploading()) {
				if (mOrder.mUploadStatus == null) {
					m_tvUploading.setText(R.string.order_photo_uploading);
				} else {
					m_tvUploading.setText(getContext().getString(R.string.order_photo_uploading_with_progress, mOrder.mUploadStatus.mSuccessCount, mOrder.mUploadStatus.mTotalCount));
				}

				m_tvUploading.setVisibility(View.VISIBLE);
				m_pbProgress.setVisibility(View.VISIBLE);
				mUpload.setVisibility(View.GONE);
				m_tvShare.setVisibility(View.GONE);
			} else if (!mOrder.isUploading()) {
				// Not finished and not uploading: the upload button is offered only when a local
				// record exists, and the stale upload status is cleared.
				Order dbOrder = OrderHandler.readOrder(String.valueOf(mOrder.mOrderId));
				if (dbOrder != null) {
					mOrder.mUploadStatus = null;
					m_tvUploading.setVisibility(View.GONE);
					m_pbProgress.setVisibility(View.GONE);
					mUpload.setVisibility(View.VISIBLE);
					m_tvShare.setVisibility(View.GONE);
				} else {
					m_tvUploading.setVisibility(View.VISIBLE);
					m_tvUploading.setText(R.string.order_data_error);
					m_pbProgress.setVisibility(View.GONE);
					m_tvShare.setVisibility(View.GONE);
					mUpload.setVisibility(View.GONE);
				}
			}
		} else if (mOrder.mState.equals("PROCESSING")) {
			state = true;
			m_tvUploading.setVisibility(View.GONE);
			m_pbProgress.setVisibility(View.GONE);
			m_tvShare.setVisibility(View.VISIBLE);
			mUpload.setVisibility(View.GONE);
		} else if (mOrder.mState.equals("EXPRESS_SENT")) {
			state = true;
			m_tvUploading.setVisibility(View.GONE);
			m_pbProgress.setVisibility(View.GONE);
			m_tvShare.setVisibility(View.VISIBLE);
			mUpload.setVisibility(View.GONE);
		} else if (mOrder.mState.equals("UN_RECOVERABLE_ERROR")) {
			m_tvUploading.setVisibility(View.VISIBLE);
			m_tvUploading.setText(R.string.order_unrecoverable_error);
			m_pbProgress.setVisibility(View.GONE);
			m_tvShare.setVisibility(View.GONE);
			mUpload.setVisibility(View.GONE);
		}

		ItemSubOrder subOrder;

		// Rows must be collected before removeAllViews; the queue keeps their order, so each row
		// tends to return to the same position.
		for (int i = 0; i < m_llProduct.getChildCount(); i++) {
			mRecycleBin.offer((ItemSubOrder) m_llProduct.getChildAt(i));
		}
		m_llProduct.removeAllViews();

		for (ProductObj product : order.mProducts) {
			subOrder = mRecycleBin.poll();

			if (subOrder == null) {
				subOrder = new ItemSubOrder(mContext);
			}

			DescriptionObj desc = product.mDesc;

			StringBuffer cover = new StringBuffer();
			cover.append("http://").append(desc.mBucket).append(".qiniudn.com").append("/").append(desc.mCoverKey);

			String title = desc.mTitle;
			// For content "Case", count 2 and unit price 9.9, this gives "Case X2 " followed by
			// the currency prefix and "9.9".
			String content = desc.mContent + " X" + product.mCount + " " + Utils.getCurCurrency(mContext) + product.mUnitPrice;

			subOrder.bindView(cover.toString(), title, content);
			if (state == true) {
				boolean showExpress = false;
				if (product.mState.equals("EXPRESS_SENT")) {
					showExpress = true;
				}
				// For orders past upload, each row shows express details only when its own product
				// is EXPRESS_SENT, and otherwise gets the processing label.
				subOrder.showExpress(showExpress, product.mExpress, WgcApp.getInstance().getString(R.string.order_processing));
			} else {
				subOrder.showExpress(false, product.mExpress, "");
			}
			m_llProduct.addView(subOrder);
		}
	}
}
