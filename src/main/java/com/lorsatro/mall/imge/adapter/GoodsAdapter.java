/*
 * Backs a list of goods cards with a LinkedList of AdaptedData that starts as six placeholder
 * entries. getView fills each row's image, title, price and like count. It picks an image URL from
 * the Session's no-image switch and picture-quality choice, loads it through the shared
 * ImageLoader, and shows or hides the image_default overlay from the load callbacks. The isDefault
 * flag links the methods: while it is set, rows hide price and like count and taps open nothing.
 * removeall drops the placeholders and the flag before addItemLast or addItemTop add real items,
 * and reset or resetData bring the placeholders back.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.ProductDetailsActivity;
import com.lorsatro.mall.imge.api.javabeans.AdaptedData;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.ScaleImageView;

import java.util.LinkedList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private OnItemGoodsClickListener mItemGoodsClickListener;

	private boolean isDefault = false;// 是否是默认图片填充
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 展示的所有商品数据
	 */
	private LinkedList<AdaptedData> mInfos;
	/**
	 * Built in the constructor to cache loaded images both in memory and on disk; passed to every
	 * displayImage call in getView.
	 */
	DisplayImageOptions options;

	private String url = "";// 获取瀑布流数据的请求地址
	private int limit = 0;// 请求的数量
	private int offset = 0;// 翻页

	public GoodsAdapter(FragmentActivity context, boolean isDefault) {
		this.isDefault = isDefault;
		this.context = context;

		mInfos = new LinkedList<AdaptedData>();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The list is always seeded with placeholders here, even when isDefault is false, so a
		// first addItemLast call in that case appends after them instead of replacing them.
		initGoodsInfoList();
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
		// Every row reports id 0, so the id cannot be used to tell rows apart.
		return 0;
	}

	/**
	 * Adds the same AdaptedData instance six times, so all six placeholder rows share one object;
	 * its 200 by 300 size is what the ScaleImageView is given for each of them.
	 */
	private void initGoodsInfoList() {
		AdaptedData mInfo = new AdaptedData();
		mInfo.setHeight(300);
		mInfo.setWidth(200);
		mInfo.setGoods_id("sd");
		mInfo.setTitle("");
		mInfo.setCount_like("600");
		mInfo.setPrice("50");
		for (int i = 0; i < 6; i++) {
			mInfos.add(mInfo);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row layout is inflated on every call, but it is only used when no recycled
		// convertView is passed in.
		final AdaptedData goodsInfo = mInfos.get(position);
		final View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.goods_list, null);
		if (convertView == null) {
			convertView = view;
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			holder.image_default = (ImageView) convertView
					.findViewById(R.id.image_default);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.price);
			holder.likeNum = (TextView) convertView.findViewById(R.id.like_num);

			// At this point view and convertView are the same object, so the holder read back
			// below is always found on a first-time row.
			view.setTag(holder);
		}

		// 开始设置
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.priceView.setVisibility(View.INVISIBLE);

		holder.imageView.setImageWidth(goodsInfo.getWidth());
		holder.imageView.setImageHeight(goodsInfo.getHeight());
		holder.contentView.setText(goodsInfo.getTitle());
		holder.priceView.setText("" + goodsInfo.getPrice());
		holder.likeNum.setText("" + goodsInfo.getCount_like());

		if (isDefault) {
			holder.priceView.setVisibility(View.GONE);
			holder.likeNum.setVisibility(View.GONE);
		} else {
			holder.priceView.setVisibility(View.VISIBLE);
			holder.likeNum.setVisibility(View.VISIBLE);
		}

		// This local url hides the field url set by setLoadingMoreData; only the local one is used
		// for the image.
		String url = "";
		// 设置显示的图片
		if (Session.getmInstance().getWifiOnoff()) {
			// 无图模式开启
			url = goodsInfo.getDefault_pic();
		} else {
			// Quality choice maps to a picture URL: 1 gives the h URL, 2 the xh URL, and -1 or any
			// other value the m URL, so for example 5 falls back to m.
			switch (Session.getmInstance().getChoosePic()) {
			case -1:
				url = goodsInfo.getM_pic_url();
				break;
			case 1:
				url = goodsInfo.getH_pic_url();
				break;
			case 2:
				url = goodsInfo.getXh_pic_url();
				break;

			default:
				url = goodsInfo.getM_pic_url();
				break;
			}
		}

		// An empty or null URL starts no load; the image view is cleared and the overlay shown.
		if (!TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, holder.imageView, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failed load shows the row's image_default overlay again.
							holder.image_default.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View loadedView, Bitmap loadedImage) {
							// While placeholders are shown the overlay stays visible even after
							// the image has loaded.
							if (!isDefault) {
								holder.image_default.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							holder.image_default.setVisibility(View.VISIBLE);
						}
					});
		} else {
			// Cancelling first keeps an earlier load on this recycled image view from finishing
			// later and showing another row's picture.
			imageLoader.cancelDisplayTask(holder.imageView);
			holder.imageView.setImageDrawable(null);
			holder.image_default.setVisibility(View.VISIBLE);
		}

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail screen only when real data is shown, because
				// gotogoodsDetailActivity ignores taps while isDefault is set.
				gotogoodsDetailActivity(goodsInfo.getGoods_id());
			}
		});

		holder.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotogoodsDetailActivity(goodsInfo.getGoods_id());
			}
		});

		// Setting a click listener makes the view clickable, so this empty handler, and the ones
		// below, take the tap and do nothing with it.
		holder.likeNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		convertView.findViewById(R.id.image_default).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		convertView.findViewById(R.id.relayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		return convertView;
	}

	public void setview(AdaptedData mAdaptedData) {

	}

	public static interface OnItemGoodsClickListener {
		public void onItemClick(boolean isDefault, String goodsInfo);
	}

	/**
	 * Starts ProductDetailsActivity with the id in the "goods_id" extra; does nothing while the
	 * placeholders are in the list.
	 */
	public void gotogoodsDetailActivity(String goods_id) {
		if (!isDefault) {
			Intent mIntent = new Intent(context, ProductDetailsActivity.class);
			mIntent.putExtra("goods_id", goods_id);
			context.startActivity(mIntent);
		}
	}

	/**
	 * 填充底部数据
	 * 
	 * @param datas
	 */
	public void addItemLast(List<AdaptedData> datas) {
		// The first batch replaces the placeholders; later batches are appended, because removeall
		// only clears while isDefault is true.
		removeall();
		if (datas != null) {
			mInfos.addAll(datas);
		} else {
			ToastMaster.showMiddleToast(context, R.string.dataexception);
		}
	}

	public void reset() {
		mInfos.clear();
		isDefault = true;
		initGoodsInfoList();
		notifyDataSetChanged();
	}

	/**
	 * 添加头部数据
	 * 
	 * @param datas
	 */
	public void addItemTop(List<AdaptedData> datas) {
		// Each item goes to the front in turn, so a batch of a, b, c ends up as c, b, a ahead of
		// the existing rows.
		removeall();
		for (AdaptedData info : datas) {
			mInfos.addFirst(info);
		}

	}

	/**
	 * Only stores the three values; nothing shown here reads them back.
	 */
	public void setLoadingMoreData(String function_name, int limit, int offset) {
		this.url = function_name;
		this.limit = limit;
		this.offset = offset;
	}

	static final class ViewHolder {
		ScaleImageView imageView;
		ImageView image_default;
		TextView contentView;
		TextView priceView;
		TextView likeNum;

	}

	public void setOnItemGoodsClickListener(OnItemGoodsClickListener l) {
		mItemGoodsClickListener = l;
	}

	/**
	 * Returns the bitmap it is given unchanged.
	 */
	private BitmapProcessor preProcessor = new BitmapProcessor() {
		@Override
		public Bitmap process(Bitmap bmp) {
			return bmp;
		}

	};

	/**
	 * 清空原有的数据
	 */
	public void removeall() {
		// Clears only while placeholders are shown, then drops the flag so later calls keep real
		// data; invalidation makes the list rebuild its rows.
		if (isDefault) {
			mInfos.clear();
			isDefault = false;

			notifyDataSetInvalidated();
		}
	}

	public boolean isDefaultData() {
		return isDefault;
	}

	/**
	 * Does the same as reset: it puts the six placeholders back, sets isDefault again and
	 * refreshes the list.
	 */
	public void resetData() {
		mInfos.clear();
		isDefault = true;
		initGoodsInfoList();
		notifyDataSetChanged();
	}

}
