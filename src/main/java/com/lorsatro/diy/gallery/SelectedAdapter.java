/*
 * Lists the thumbnail uris of selected items with a 1-based position label on each row. addItem
 * and removeItem change the list and notify the view, so rows are renumbered after every change.
 */
package com.lorsatro.diy.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.diy.photoloader.PhotoLoader;
import com.lorsatro.mall.imge.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public SelectedAdapter(Context context) {
		mContext = context;
		
		 mList =  new ArrayList<String>();
	}

	/**
	 * Entries are stored as thumbnail uri strings, so the same item added twice appears twice.
	 */
	public void addItem(MediaItem item) {
		mList.add(item.getThumbUri());
		notifyDataSetChanged();
	}

	public void removeItem(MediaItem item) {
		// indexOf matches by string equality and finds the first match, so only one duplicate
		// entry is removed; an item not in the list leaves it unchanged.
		int pos = mList.indexOf(item.getThumbUri());
		if (pos >= 0) {
			mList.remove(pos);
			notifyDataSetChanged();
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_gallery_preview, null);
			ViewHolder holder = new ViewHolder();
			holder.mThumbView = (ImageView) view
					.findViewById(R.id.item_gallery_preview_image);
			holder.mIndexView = (TextView) view
					.findViewById(R.id.item_gallery_preview_index);
			// The holder is attached only on inflation, and bindView reads it back, so convertView
			// must be a row created by this adapter.
			view.setTag(holder);
		}
		bindView(view, position);
		return view;
	}

	private void bindView(View view, int pos) {
		ViewHolder holder = (ViewHolder) view.getTag();
		PhotoLoader.getIntance().bind(mList.get(pos), holder.mThumbView);
		// Labels count from 1, so position 0 shows "1".
		holder.mIndexView.setText(String.valueOf(pos + 1));
	}

	private static class ViewHolder {
		ImageView mThumbView;
		TextView mIndexView;
	}
}
