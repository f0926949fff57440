/*
 * Lists prize orders: each row shows order number, title, exchange time, a logo and a status badge
 * chosen from the order state. The list given to the constructor is kept by reference, so
 * resetData and addItemLast change that same list. addItemLast sends no change notice, so its
 * additions appear on screen only after a later notice.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.GiftData;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
	private Context context;
	private List<GiftData> mList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public GiftAdapter(Context cx, List<GiftData> list) {
		super();
		this.context = cx;
		// No copy is made; the adapter and the caller share this list.
		this.mList = list;
		options = new DisplayImageOptions.Builder()//
				.cacheInMemory(true)//
				.cacheOnDisc(true)//
				.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView order_no;
		TextView order_title;
		TextView time;
		TextView state;
		ImageView mImageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GiftData mGiftData = mList.get(position);
		ViewHolder holder = null;

		// Views are inflated and looked up only for a new row; a recycled row returns its
		// ViewHolder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_prize, null);
			holder = new ViewHolder();
			holder.order_no = (TextView) convertView
					.findViewById(R.id.tx_order_no);
			holder.order_title = (TextView) convertView
					.findViewById(R.id.tx_title);
			holder.time = (TextView) convertView.findViewById(R.id.tx_time);
			holder.state = (TextView) convertView
					.findViewById(R.id.tx_manage_status);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.goods_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Order number and exchange time are placed into formatted string resources as their
		// single argument.
		holder.order_no.setText(context.getString(R.string.order_id,
				mGiftData.getOrder_no()));
		holder.order_title.setText(mGiftData.getOrder_title());
		holder.time.setText(context.getString(R.string.exchange_time,
				mGiftData.getTime()));

		// With an empty logo URL no load starts, and the row's earlier image is cleared.
		if (!TextUtils.isEmpty(mGiftData.getLogo_url())) {
			imageLoader.displayImage(mGiftData.getLogo_url(), holder.mImageView,
					options);
		} else {
			// Cancelling stops a load started for this recycled view by an earlier row from
			// appearing after the clear.
			imageLoader.cancelDisplayTask(holder.mImageView);
			holder.mImageView.setImageDrawable(null);
		}

		// State 0 gets the red badge and in-progress text; every other value, including unexpected
		// ones, gets the finished style.
		if (mGiftData.getState() == 0) {// 未处理
			holder.state
					.setBackgroundResource(R.drawable.btn_prize_red_state);
			holder.state.setText(context.getString(R.string.state_ing));
		} else {
			holder.state.setBackgroundResource(R.drawable.btn_score_limit_bg);
			holder.state.setText(context.getString(R.string.state_ed));
		}

		return convertView;
	}

	/**
	 * The position must lie within the list, or List.get throws.
	 */
	public String getOrderId(int position) {
		return mList.get(position).getOrder_no();
	}

	public void resetData() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null argument leaves the list unchanged and shows the data-error toast instead.
	 */
	public void addItemLast(List<GiftData> datas) {
		if (datas != null) {
			mList.addAll(datas);
		} else {
			ToastMaster.showMiddleToast(context, R.string.dataexception);
		}
		
	}

}
