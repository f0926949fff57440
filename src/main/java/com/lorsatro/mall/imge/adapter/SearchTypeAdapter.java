package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.lorsatro.mall.imge.api.javabeans.SearchTypeData;

import java.util.LinkedList;
import java.util.List;

public class SearchTypeAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private Context context;
	private LinkedList<SearchTypeData> infos;

	public SearchTypeAdapter(Context context) {
		this.context = context;
		infos = new LinkedList<SearchTypeData>();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is replaced.
		return position;
	}

	public void removeList() {
		if (infos != null) {
			// Removing the list's own elements from itself leaves it empty.
			infos.removeAll(infos);
		}

	}

	public void addItemTop(List<SearchTypeData> array) {
		// Copies the items in order after clearing; a null array throws at the loop.
		infos.clear();
		for (SearchTypeData info : array) {
			infos.add(info);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SearchTypeData info = infos.get(position);
		View mView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.search_type_item, null);
		if (convertView == null) {
			convertView = mView;
			Holder holder = new Holder();
			holder.iv_search = (ImageView) convertView
					.findViewById(R.id.iv_search_item);
			holder.tv_search = (TextView) convertView
					.findViewById(R.id.tv_search_item);
			mView.setTag(holder);
		}

		// The holder is read back from the tag in both cases, after the branch has set it on a new
		// view.
		Holder holder = (Holder) convertView.getTag();
		holder.tv_search.setText(info.getName());
		// A null name shows the white colour resource instead of loading an image.
		if (info.getName() == null) {
			holder.iv_search.setImageResource(R.color.white);
		} else if (!TextUtils.isEmpty(info.getImage())) {
			imageLoader.displayImage(info.getImage() + "", holder.iv_search,
					options);

		} else {
			// With no image URL, any pending load is cancelled and the image is cleared, so a
			// recycled view does not show the previous tile's picture.
			imageLoader.cancelDisplayTask(holder.iv_search);
			holder.iv_search.setImageDrawable(null);
		}
		// The scheme is matched anywhere in the string, not only at its start.
		if (info.getUrl() != null && info.getUrl().contains("wgc://")) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent("android.intent.action.VIEW");
					mIntent.setData(Uri.parse(info.getUrl()));
					context.startActivity(mIntent);

				}
			});
		} else {
			// The listener is cleared so that a recycled view does not keep a click action from an
			// earlier tile.
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	class Holder {
		ImageView iv_search;
		TextView tv_search;
	}
}
