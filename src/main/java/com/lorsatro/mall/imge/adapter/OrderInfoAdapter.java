/*
 * Shows OrderInfoData items as name and value rows, inflating item_order_info only when there is
 * no row to recycle. A ViewHolder kept in each row's tag holds the two TextViews, so binding a
 * reused row only sets text. The caller's list is held, not copied; getCount allows null, while
 * getItem and getView index it directly.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.OrderInfoData;

import java.util.List;

/**
 * One "label: value" row per item of a gift order's gift or contact list. A null list shows no
 * rows.
 */
public class OrderInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<OrderInfoData.Item> mList;

	public OrderInfoAdapter(Context context, List<OrderInfoData.Item> list) {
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
		// The row id is the position, so ids do not survive changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_info, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.order_info_name);
			holder.value = (TextView) convertView.findViewById(R.id.order_info_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfoData.Item item = mList.get(position);
		// Both fields are written on every bind, so a recycled row never shows the previous item's
		// label or value.
		holder.name.setText(item.getName() == null ? "" : item.getName());
		holder.value.setText(item.getValue() == null ? "" : item.getValue());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView value;
	}
}
