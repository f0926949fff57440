/*
 * Shows a list of score records, each row with a title, a time, a signed score amount, a
 * description and an icon loaded through the shared Universal Image Loader. Callers fill it with
 * addItemLast or addItemTop. Both go through removeall, which clears the list only while the
 * isDefault flag is set and then drops the flag, so the first batch replaces the default content
 * and later batches are added to it. reset empties the list and sets the flag again. Neither add
 * method calls notifyDataSetChanged, so the caller must call it after adding.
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
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordData;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.LinkedList;
import java.util.List;

public class ScoreRecordAdapter extends BaseAdapter {
	private LinkedList<ScoreRecordData> mInfos;
	private OnExchangeClickListener mExchangeListener;
	private Context context;
	/**
	 * One process-wide loader instance, shared with the other adapters that call
	 * ImageLoader.getInstance().
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * While true, the next removeall clears the list before data is added; it starts from the
	 * constructor argument and is set again by reset.
	 */
	private boolean isDefault;

	public interface OnExchangeClickListener {
		void onExchangeClick(ScoreRecordData info);
	}

	public ScoreRecordAdapter(Activity context, boolean isDefault) {
		this.isDefault = isDefault;
		this.context = context;
		mInfos = new LinkedList<ScoreRecordData>();
		// Keeps loaded icons in both the memory and the disc cache, so rows that scroll back into
		// view do not download again.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreRecordData scoreRecordData = mInfos
				.get(position); // 取出该条数据
		// A fresh layout is inflated on every call, but it is used only when there is no recycled
		// view.
		View mView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.score_record_item, null);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mView;
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_score_record_img);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_score_record_title);
			holder.tv_score_time = (TextView) convertView
					.findViewById(R.id.tv_score_record_time);
			holder.tv_score_count = (TextView) convertView
					.findViewById(R.id.tv_score_count);
			holder.tv_score_name = (TextView) convertView
					.findViewById(R.id.tv_score_name);
			// The holder is tagged on the view just inflated, which is convertView in this branch,
			// so the else branch can read it back.
			mView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(scoreRecordData.getTitle());
		holder.tv_score_time.setText(scoreRecordData.getTime());

		// The description is compared with a localized string: a match shows the score with the
		// "in" format in the red line colour, and anything else uses the "out" format in green.
		if (context.getString(R.string.score_record_item_in_text).equals(
				scoreRecordData.getDec())) {
			holder.tv_score_count.setText(context.getString(
					R.string.score_record_item_in,
					scoreRecordData.getScore()));
			holder.tv_score_count.setTextColor(context.getResources()
					.getColor(R.color.titleBarRedline));
		} else {
			holder.tv_score_count.setText(context.getString(
					R.string.score_record_item_out,
					scoreRecordData.getScore()));
			holder.tv_score_count.setTextColor(context.getResources().getColor(
					R.color.green));
		}
		holder.tv_score_name.setText(scoreRecordData.getDec());
		// A null or empty icon URL skips loading and clears the image view.
		if (!TextUtils.isEmpty(scoreRecordData.getIcon_url())) {
			imageLoader.displayImage(scoreRecordData.getIcon_url(),
					holder.imageView, options);
		} else {
			imageLoader.cancelDisplayTask(holder.imageView);
			holder.imageView.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * 在末尾添加新数据
	 */
	public void addItemLast(List<ScoreRecordData> array) {
		// Clears existing rows only on the first load after construction with isDefault true, or
		// after reset.
		removeall();
		if (array != null) {
			mInfos.addAll(array);
		} else {
			// On null input nothing is added and a toast is shown, even though removeall may
			// already have emptied the list.
			ToastMaster.showMiddleToast(context, R.string.dataexception);
		}

	}

	// 重置操作，有利于刷新
	public void reset() {

		mInfos.clear();
		// Sets the flag again so that the next add replaces the list instead of adding to it.
		this.isDefault = true;
		notifyDataSetChanged();
	}

	/**
	 * 在顶部添加一组数据
	 */
	public void addItemTop(List<ScoreRecordData> array) {
		// array must not be null, since the loop reads it directly.
		removeall();
		for (ScoreRecordData info : array) {
			// Each item is put at the head, so the batch ends up reversed: adding [a, b, c] to [x]
			// gives c, b, a, x.
			mInfos.addFirst(info);
		}
	}

	/**
	 * 设置单个item的监听
	 */
	public void setExchangeListener(OnExchangeClickListener l) {
		mExchangeListener = l;
	}

	public void removeall() {
		if (isDefault) {
			this.isDefault = false;
			mInfos.clear();
			// Tells the list its data is no longer valid, unlike reset, which only reports a
			// change.
			notifyDataSetInvalidated();
		}
	}

	public boolean isDefaultData() {
		return isDefault;
	}

	/**
	 * Caches a row's child views so that recycled rows skip the findViewById lookups.
	 */
	static final class ViewHolder {

		TextView tv_title;
		TextView tv_score_time;
		TextView tv_score_count;
		TextView tv_score_name;
		ImageView imageView;

	}

}
