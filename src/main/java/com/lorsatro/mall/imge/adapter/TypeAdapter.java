/*
 * Shows a grid of categories, each cell with an icon, a name and a description, read from a
 * private copy of the given list. Taps on the icon or the name open GoodsListActivity with the
 * category's cid, sku and cname as extras. resetList replaces the contents and removeall empties
 * them; both refresh the view.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.GoodsListActivity;
import com.lorsatro.mall.imge.api.javabeans.CatesData;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends BaseAdapter {
	/**
	 * A private copy; the constructor and resetList add the caller's items into it.
	 */
	private ArrayList<CatesData> mCatesDatas = new ArrayList<CatesData>();
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public TypeAdapter(Context context, List<CatesData> mList) {
		mCatesDatas.addAll(mList);
		this.context = context;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		mInflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		// The same drawable is used while loading, for an empty URI and on failure, so every cell
		// without a real icon looks the same.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.type_defalut_icon)
				.showImageForEmptyUri(R.drawable.type_defalut_icon)
				.showImageOnFail(R.drawable.type_defalut_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return mCatesDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so a category can't be fetched through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_type, null);
			holder = new GridHolder();
			holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
			holder.type_cname = (TextView) convertView.findViewById(R.id.type_cname);
			holder.type_describe = (TextView) convertView.findViewById(R.id.type_describe);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// A category with no icon URL does not start an image load; the cell shows the default icon.
		if (!TextUtils.isEmpty(mCatesDatas.get(position).getIcon())) {
			imageLoader.displayImage(mCatesDatas.get(position).getIcon(), holder.type_img, options);
		} else {
			// displayImage is still called with a null URI, so a recycled cell's earlier icon is
			// replaced rather than left showing.
			imageLoader.displayImage(null, holder.type_img, options);
		}
		holder.type_cname.setText(mCatesDatas.get(position).getCname());
		holder.type_describe.setText(mCatesDatas.get(position)
				.getDescribe());

		// position is final so the listeners can use it; the category is read from the list when
		// the tap happens, not when the cell is bound.
		holder.type_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,
						GoodsListActivity.class);
				mIntent.putExtra("cid", mCatesDatas.get(position).getCid());
				mIntent.putExtra("sku", mCatesDatas.get(position).getSku());
				mIntent.putExtra("cname", mCatesDatas.get(position).getCname());
				context.startActivity(mIntent);
			}
		});
		holder.type_cname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,
						GoodsListActivity.class);
				mIntent.putExtra("cid", mCatesDatas.get(position).getCid());
				mIntent.putExtra("sku", mCatesDatas.get(position).getSku());
				mIntent.putExtra("cname", mCatesDatas.get(position).getCname());
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}

	/**
	 * Copies the new items in and refreshes at once.
	 */
	public void resetList(List<CatesData> mList) {
		mCatesDatas.clear();
		mCatesDatas.addAll(mList);
		notifyDataSetChanged();
	}
	
	/**
	 * 清空全部数据
	 */
	public void removeall() {
		mCatesDatas.clear();
		notifyDataSetChanged();
	}


	class GridHolder {
		ImageView type_img;
		TextView type_cname;
		TextView type_describe;

	}

}
