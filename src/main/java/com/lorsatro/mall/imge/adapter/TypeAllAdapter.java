/*
 * Lists type entries by name and count, read from a private copy of the given list, and reuses row
 * views through a holder stored as the tag. resetList and addItemLast replace the contents, and
 * removeall empties them.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.TypeData;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.ArrayList;
import java.util.List;

public class TypeAllAdapter extends BaseAdapter {
	private ArrayList<TypeData> mCatesDatas = new ArrayList<TypeData>();
	private LayoutInflater mInflater;
	private Context context;

	public TypeAllAdapter(Context context, List<TypeData> mList) {
		mCatesDatas.addAll(mList);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
	}

	@Override
	public int getCount() {
		return mCatesDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_type_all, null);
			holder = new Holder();
			holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
			holder.type_count = (TextView) convertView.findViewById(R.id.type_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.type_name.setText(mCatesDatas.get(position).getName());
		holder.type_count.setText(mCatesDatas.get(position).getCount());

		return convertView;
	}

	/**
	 * The refresh fires while the list is empty, and the new entries are added after it with no
	 * second notification.
	 */
	public void resetList(List<TypeData> mList) {
		mCatesDatas.clear();
		notifyDataSetChanged();
		mCatesDatas.addAll(mList);
	}
	/**
	 * Unlike TbGridAdapter, removeall here always clears, so this replaces the list. A null list
	 * leaves it empty and shows a toast.
	 */
	public void addItemLast(List<TypeData> datas) {
		removeall();
		if (datas != null) {
			mCatesDatas.addAll(datas);
		} else {
			ToastMaster.showMiddleToast(context, R.string.dataexception);
		}
	}
	/**
	 * 清空全部数据
	 */
	public void removeall() {
		mCatesDatas.clear();
		notifyDataSetChanged();
	}


	class Holder {
		TextView type_name;
		TextView type_count;
	}

}
