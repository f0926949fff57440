/*
 * Backs a list of sections, each a Tidecheap holding a name and a goods list. Each row shows the
 * name as a heading, hidden when empty, above a non-scrolling grid filled by a new TbGridAdapter.
 * The adapter keeps the caller's LinkedList itself rather than a copy, so changes made by either
 * side are shared. Placeholder mode works as in TbGridAdapter: resetData adds one dummy section of
 * six goods, and removeall clears the list only while that mode is on.
 */
package com.lorsatro.mall.imge.adapter;

import android.support.v4.app.FragmentActivity;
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
import com.lorsatro.mall.imge.api.javabeans.CheapGoods;
import com.lorsatro.mall.imge.api.javabeans.Tidecheap;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.NoScrollGridView;
import com.lorsatro.mall.imge.widget.ScaleImageView;

import java.util.LinkedList;
import java.util.List;

public class TidalBenefitsAdapter extends BaseAdapter {

	/**
	 * The caller's own list, not a copy; see the constructor.
	 */
	private LinkedList<Tidecheap> mInfos;
	private boolean isDefault = false;
	private FragmentActivity context;
	DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String url = "";
	private OnItemGoodsClickListener mItemGoodsClickListener;

	static final class Holder {
		ScaleImageView imageView;
		ImageView image_default;
		TextView titleView, priceView;
		TextView tv_discount;
		NoScrollGridView mStaggeredGridView;

	}

	public interface OnItemGoodsClickListener {
		void onItemClick(boolean isweight, String url_href);
	}

	public TidalBenefitsAdapter(FragmentActivity mActivity,
			LinkedList<Tidecheap> mInfos) {

		this.mInfos = mInfos;
		context = mActivity;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Tidecheap goodsInfo = mInfos.get(position);
		Holder holder = null;
		// The heading and grid views are looked up once per new row and then reused through the
		// tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tidal_benefits_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tb_content_title);
			holder.mStaggeredGridView = (NoScrollGridView) convertView
					.findViewById(R.id.tb_ptrstgv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(goodsInfo.getName())) {

			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(goodsInfo.getName());
		} else {
			holder.titleView.setVisibility(View.GONE);
		}
		// A new inner adapter is built on every bind with isDefault true. addItemLast then calls
		// removeall, which clears the copied goods and turns placeholder mode off before adding
		// them back. As a result the grid shows prices and allows detail navigation.
		TbGridAdapter mGoodsAdapter = new TbGridAdapter(context, true, goodsInfo.getGoodsList());
		holder.mStaggeredGridView.setAdapter(mGoodsAdapter);
		mGoodsAdapter.addItemLast(goodsInfo.getGoodsList());
		mGoodsAdapter.notifyDataSetChanged();
		return convertView;
	}

	public void setOnItemGoodsClickListener(
			final OnItemGoodsClickListener listener) {
		mItemGoodsClickListener = listener;
	}

	public boolean isDefaultData() {
		return isDefault;
	}

	/**
	 * Follows the same rules as TbGridAdapter.addItemLast: placeholders are dropped, a null list
	 * only shows a toast, and no notification is sent.
	 */
	public void addItemLast(List<Tidecheap> datas) {
		removeall();
		if (datas != null) {
			mInfos.addAll(datas);
		} else {
			ToastMaster.showMiddleToast(context, R.string.dataexception);
		}
	}

	/**
	 * 移除默认数据
	 */
	public void removeall() {
		if (isDefault) {
			mInfos.clear();
			isDefault = false;
			notifyDataSetInvalidated();
		}

	}

	/**
	 * Unlike reset, this also adds a dummy section, so the list is not left empty.
	 */
	public void resetData() {
		mInfos.clear();
		initData();
		isDefault = true;
		notifyDataSetChanged();
	}

	public void reset() {
		mInfos.clear();
		isDefault = true;
		notifyDataSetChanged();
	}

	/**
	 * The outer loop runs once and builds six separate dummy goods. If anything throws, the loop
	 * stops before the section is added, leaving the list empty.
	 */
	public void initData() {
		for (int i = 0; i < 1; i++) {

			try {
				Tidecheap goodsData = new Tidecheap();
				for (int n = 0; n < 6; n++) {
					CheapGoods mInfo = new CheapGoods();
					mInfo.setHeight(300);
					mInfo.setWidth(200);
					mInfo.setGoods_id("sd");
					mInfo.setTitle("");
					mInfo.setCount_like("600");
					mInfo.setPrice("50");
					goodsData.getGoodsList().add(mInfo);
				}
				mInfos.add(goodsData);
			} catch (Exception e) {
				break;
			}
		}

	}

}
