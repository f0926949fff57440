/*
 * Shows score-exchange gifts with picture, title, price, score, limit and an exchange button that
 * is live only for rows whose state is nonzero. Taps on a live button hand that row's
 * ScoreSignGiftList to the optional OnExchangeClickListener. Data sits in a LinkedList so it can
 * be appended with addItemLast or prepended with addItemTop. Both first call removeall, which
 * empties the list only while isDefault is set by the constructor, reset or resetData.
 */
package com.lorsatro.mall.imge.adapter;

import android.app.Activity;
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
import com.lorsatro.mall.imge.api.javabeans.ScoreSignGiftList;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.LinkedList;
import java.util.List;

/**
 * 商品列表的Adapter
 */
public class GiftListAdapter extends BaseAdapter {

	public interface OnExchangeClickListener {
		void onExchangeClick(ScoreSignGiftList giftList);
	}

	private LinkedList<ScoreSignGiftList> mInfos;

	private OnExchangeClickListener mExchangeListener;
	private Context context;
	/**
	 * Marks the contents as to be replaced by the next add; removeall lowers it.
	 */
	private boolean isDefault = false;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public GiftListAdapter(Activity cx, boolean isDefault) {
		super();
		this.isDefault = isDefault;
		this.context = cx;
		mInfos = new LinkedList<ScoreSignGiftList>();

		options = new DisplayImageOptions.Builder()//
				.cacheInMemory(true)//
				.cacheOnDisc(true)//
				.build();

	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ScoreSignGiftList giftlist = mInfos.get(position);
		ViewHolder holder = null;
		// A layout is inflated on every call; it becomes the row only when no recycled view is
		// passed in.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.score_sign_item, null);
		if (convertView == null) {
			convertView = view;
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_score_sign_img);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_score_sign_goods);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_score_sign_price);
			holder.tv_limit = (TextView) convertView
					.findViewById(R.id.tv_score_sign_limit);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score_sign_score);
			holder.tv_exchange = (TextView) convertView
					.findViewById(R.id.tv_score_sign_exchange);

			// On this path view is the same object as convertView, so the tag lands on the
			// returned row.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(giftlist.getTitle());
		holder.tv_price.setText(context.getString(R.string.score_sign_gift_price, giftlist.getPrice()));
		holder.tv_score.setText(context.getString(R.string.score_sign_gift_score, giftlist.getScore()));
		holder.tv_limit.setText(context.getString(R.string.score_sign_gift_limit, giftlist.getNum()));
		if (!TextUtils.isEmpty(giftlist.getDefault_pic())) {
			imageLoader.displayImage(giftlist.getDefault_pic(), holder.imageView,
					options);
		} else {
			imageLoader.cancelDisplayTask(holder.imageView);
			holder.imageView.setImageDrawable(null);
		}
		// Disabled rows get a null listener so a recycled button from an enabled row stops
		// reacting to taps.
		if (giftlist.getState() == 0) {
			holder.tv_exchange.setTextColor(context.getResources().getColor(R.color.score_my_text));
			holder.tv_exchange.setText(context.getString(R.string.score_sign_exchange_stop));
			holder.tv_exchange.setOnClickListener(null);
		} else {
			holder.tv_exchange.setTextColor(context.getResources()
					.getColor(R.color.titleBarRedline));
			holder.tv_exchange.setText(context.getString(R.string.score_sign_exchange));
			// The click captures this row's gift object rather than its position.
			holder.tv_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mExchangeListener != null) {
						mExchangeListener.onExchangeClick(giftlist);
					}
				}
			});
		}

		return convertView;
	}

	static final class ViewHolder {
		ImageView imageView;
		TextView tv_title;
		TextView tv_price;
		TextView tv_limit;
		TextView tv_score;
		TextView tv_exchange;
	}

	/**
	 * Sends no change notice after appending; a null list shows the data-error toast after any
	 * pending clear has run.
	 */
	public void addItemLast(List<ScoreSignGiftList> datas) {
		removeall();
		if (datas != null) {
			mInfos.addAll(datas);
		} else {
			ToastMaster.showMiddleToast(context, R.string.dataexception);
		}

	}

	public void reset() {
		mInfos.clear();
		isDefault = true;
		notifyDataSetChanged();
	}

	/**
	 * Each item goes to the front in turn, so the batch appears reversed: adding [A, B, C] to a
	 * list holding X yields C, B, A, X.
	 */
	public void addItemTop(List<ScoreSignGiftList> datas) {
		removeall();
		for (ScoreSignGiftList info : datas) {
			mInfos.addFirst(info);
		}
	}

	public void setExchangeListener(OnExchangeClickListener listener) {
		mExchangeListener = listener;
	}

	/**
	 * Clears at most once per reset because it lowers isDefault, so later adds keep the existing
	 * items.
	 */
	public void removeall() {
		if (isDefault) {
			mInfos.clear();
			isDefault = false;
			notifyDataSetInvalidated();
		}
	}

	public boolean isDefaultData() {
		return isDefault;
	}

	public void resetData() {
		mInfos.clear();
		isDefault = true;
		notifyDataSetChanged();
	}
}
