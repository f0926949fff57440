package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

import java.util.LinkedList;

/**
 * Search history rows. It shows the caller's own list, in its order: the search page refills that
 * list and calls notifyDataSetChanged, and removeList empties it.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private LinkedList<String> mList;

	public SearchHistoryAdapter(Context context, LinkedList<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Empties the caller's list; the caller must notify the view.
	 */
	public void removeList() {
		if (mList != null) {
			mList.clear();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_history, null);
		}
		((TextView) convertView.findViewById(R.id.tv_history)).setText(mList.get(position));
		return convertView;
	}
}
