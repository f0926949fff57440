package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

import java.util.List;

/**
 * Keyword suggestions of the search page, one text row each, in list order (the page indexes its
 * own list with the clicked position).
 */
public class KeyWordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mList;

	public KeyWordAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
			convertView = mInflater.inflate(R.layout.item_keyword, null);
		}
		((TextView) convertView.findViewById(R.id.tv_keyword)).setText(mList.get(position));
		return convertView;
	}
}
