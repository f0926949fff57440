/*
 * Backs a list or grid widget with a private copy of category entries, showing each entry's cname
 * in one TextView inflated from item_type_3. Rows are recycled through a GridHolder stored as the
 * view tag, and resetList or removeall replace or empty the copy.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.CatesData;

import java.util.ArrayList;
import java.util.List;

public class TypeThirdAdapter extends BaseAdapter {
	/**
	 * The adapter keeps its own copy, so later changes to the caller's list don't reach it.
	 */
	private ArrayList<CatesData> mCatesDatas = new ArrayList<CatesData>();
	private LayoutInflater mInflater;
	private Context context;

	public TypeThirdAdapter(Context context,List<CatesData> mList) {
		mCatesDatas.addAll(mList);
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCatesDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		GridHolder holder;
		// On a row's first use, the layout is inflated and its TextView cached in the tag, so
		// recycled rows skip findViewById.
		if (conView == null) {
			conView = mInflater.inflate(R.layout.item_type_3, null);
			holder = new GridHolder();
            holder.type_cname = (TextView)conView.findViewById(R.id.tx_tp_name);
			conView.setTag(holder);
		} else {
			holder = (GridHolder) conView.getTag();
		}
		holder.type_cname.setText(mCatesDatas.get(position).getCname());
		
		return conView;
	}
	
	public void resetList(List<CatesData> mList) {
		mCatesDatas.clear();
		this.notifyDataSetChanged();
		mCatesDatas.addAll(mList);
	}
	
	public void removeall(){
		mCatesDatas.clear();
		this.notifyDataSetChanged();
	}

	class GridHolder{
        TextView type_cname;

	}
}
