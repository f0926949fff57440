/*
 * Binds WeiboListData entries to rows with an avatar, a name and a check box. Avatars load through
 * the Universal Image Loader singleton, using display options the constructor builds once. getView
 * keeps the three views in a ViewHolder in the row's tag, then sets name, check state and icon on
 * every bind. A row for a reused view therefore shows only the current item.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.WeiboListData;

import java.util.ArrayList;

/**
 * Weibo friends with avatar, name and a check box (R.id.weibo_check), which the list activities
 * toggle together with the item's flag. The caller's list is held, not copied; an unset flag
 * (null) shows unchecked.
 */
public class WeiboListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<WeiboListData> mList;
	/**
	 * The shared loader must already be initialized with a configuration, or displayImage fails.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public WeiboListAdapter(Context context, ArrayList<WeiboListData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		// One drawable serves for loading, empty URI and failure. Memory and disc caching let a
		// row scrolled back into view show its avatar without fetching it again.
		options = new DisplayImageOptions.Builder()//
				.showImageOnLoading(R.drawable.x_info_comment_icoin)//
				.showImageForEmptyUri(R.drawable.x_info_comment_icoin)//
				.showImageOnFail(R.drawable.x_info_comment_icoin)//
				.cacheInMemory(true)//
				.cacheOnDisc(true)//
				.build();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_weibo_list, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.weibo_icon);
			holder.name = (TextView) convertView.findViewById(R.id.weibo_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.weibo_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiboListData data = mList.get(position);
		holder.name.setText(data.getWeiboName());
		// Calling equals on the constant avoids unboxing a null flag: null or FALSE leaves the box
		// unchecked, and only TRUE checks it.
		holder.check.setChecked(Boolean.TRUE.equals(data.getIsChecked()));
		// With no URL the placeholder is set directly, which also replaces an avatar left on a
		// recycled row by its previous item.
		if (!TextUtils.isEmpty(data.getWeiboIcon())) {
			imageLoader.displayImage(data.getWeiboIcon(), holder.icon, options);
		} else {
			holder.icon.setImageResource(R.drawable.x_info_comment_icoin);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		CheckBox check;
	}
}
