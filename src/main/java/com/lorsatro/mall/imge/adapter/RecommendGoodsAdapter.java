/*
 * Shows CheapGoods items as product tiles with a picture, title, price, struck-through original
 * price, discount, sales count and description, loading pictures through Universal Image Loader
 * with memory and disk caching. The isDefault flag marks placeholder contents: reset and resetData
 * fill the list with six copies of one placeholder item, and removeall clears those once, the
 * first time addItemLast or addItemTop brings real data. Tapping a tile's picture or title runs
 * onclickEvent, which opens the item's URL when some activity can handle it, or shows the item's
 * tip text instead.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.ProductDetailsActivity;
import com.lorsatro.mall.imge.api.javabeans.AdaptedData;
import com.lorsatro.mall.imge.api.javabeans.CheapGoods;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.ScaleImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class RecommendGoodsAdapter extends BaseAdapter {

	/**
	 * True while the list holds placeholder items; besides removeall, it also decides whether a
	 * loaded picture hides the default image.
	 */
	private boolean isDefault = false;// 判断是否有数据
	private Context context;
	private LinkedList<CheapGoods> mInfos;
	/**
	 * Keeps at most one decimal place, so 8.0 prints as "8" and 7.5 as "7.5".
	 */
	DecimalFormat formater = new DecimalFormat("#0.#");
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String url = "";
	private int limit = 0;
	private int offset = 0;
	private OnItemGoodsClickListener mItemGoodsClickListener;
	/**
	 * Side length of the corner badge, scaled from a 640-pixel reference width.
	 */
	private int leftTopWidth = 80;
	private BitmapProcessor preProcessor = new BitmapProcessor() {

		@Override
		public Bitmap process(Bitmap bitmap) {
			return bitmap;
		}
	};

	public RecommendGoodsAdapter(FragmentActivity context, boolean isDefault,
			List<CheapGoods> list) {
		this.isDefault = isDefault;
		this.context = context;
		mInfos = new LinkedList<CheapGoods>();
		mInfos.addAll(list);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// For example, a display 1080 px wide gives zoom 1080 / 640 = 1.6875 and a badge of (int)
		// (80 * 1.6875) = 135 px.
		float zoom = width / 640.0f;
		leftTopWidth = (int) (80.0f * zoom);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	DisplayImageOptions options;

	// 设置listview item点击监听
	public interface OnItemGoodsClickListener {
		public void onItemClick(boolean isDefault, String url);
	}



	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int i) {
		return mInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Adds the same CheapGoods instance six times, so all placeholder rows share one object with a
	 * 200 by 300 size, price "50" and an empty title.
	 */
	private void initGoodsInfoList() {

		CheapGoods mInfo = new CheapGoods();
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

		ViewHolder mHolder;
		final CheapGoods goodsInfo = mInfos.get(position);
		// A view is inflated on every call but becomes the row only when convertView is null. The
		// load callbacks below act on the row's own default picture.
		final View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.prtgv_goods_item, null);
		if (convertView == null) {
			convertView = view;
			view.setTag(mHolder = new ViewHolder());
			mHolder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			mHolder.image_default = (ImageView) convertView
					.findViewById(R.id.image_default);
			mHolder.state_iv = (ImageView) convertView
					.findViewById(R.id.state_iv);
			mHolder.state_iv.getLayoutParams().width = leftTopWidth;
			mHolder.state_iv.getLayoutParams().height = leftTopWidth;
			mHolder.contentView = (TextView) convertView
					.findViewById(R.id.news_title);
			mHolder.priceView = (TextView) convertView
					.findViewById(R.id.price);
			mHolder.tv_original_price = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			mHolder.tv_discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			mHolder.tv_count_order = (TextView) convertView
					.findViewById(R.id.tv_count_order);
			mHolder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
			mHolder.tv_original_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			mHolder.tv_original_price.getPaint().setAntiAlias(true);// 抗锯齿
			mHolder.lay_price = (RelativeLayout) convertView
					.findViewById(R.id.lay_price);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The goods' declared size goes to the ScaleImageView before any bitmap arrives.
		mHolder.imageView.setImageWidth(goodsInfo.getWidth());
		mHolder.imageView.setImageHeight(goodsInfo.getHeight());

		mHolder.contentView.setText(goodsInfo.getTitle());
		mHolder.priceView.setText(context.getString(R.string.goods_price)
				+ goodsInfo.getPrice());
		mHolder.tv_original_price.setText(context.getString(R.string.goods_price)
				+ goodsInfo.getOriginalP());
		// The sales label is hidden when sales are empty or exactly "0"; otherwise it shows the
		// count followed by R.string.goods_count_order.
		if (TextUtils.isEmpty(goodsInfo.getSales())
				|| "0".equals(goodsInfo.getSales())) {
			mHolder.tv_count_order.setVisibility(View.GONE);
		} else {
			mHolder.tv_count_order.setText(goodsInfo.getSales()
					+ context.getString(R.string.goods_count_order));
			mHolder.tv_count_order.setVisibility(View.VISIBLE);
		}

		// An empty or null description hides the whole lay_price layout, not just the description
		// text.
		if ((goodsInfo.getDec() == null) || (goodsInfo.getDec().equals(""))) {
			mHolder.lay_price.setVisibility(View.GONE);
		} else {
			mHolder.tv_dec.setText(goodsInfo.getDec());
			mHolder.lay_price.setVisibility(View.VISIBLE);
		}
		// discount throws when either price string is null or not a number, and that case hides
		// the discount label.
		try {
			mHolder.tv_discount.setText(discount(goodsInfo.getPrice(),
					goodsInfo.getOriginalP()));
			mHolder.tv_discount.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			mHolder.tv_discount.setVisibility(View.GONE);
		}
		// Clears the picture a reused row may still show, so it is not seen while the new image
		// loads or when this item has no picture.
		mHolder.imageView.setImageBitmap(null);
		mHolder.imageView.setTag("" + goodsInfo.getDefault_pic());
		final ImageView defaultView = mHolder.image_default;

		if (!TextUtils.isEmpty(goodsInfo.getDefault_pic())) {
			imageLoader.displayImage("" + goodsInfo.getDefault_pic(),
					mHolder.imageView, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View loadingView,
								FailReason failReason) {

							if (defaultView != null) {
								defaultView.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadingView,
								Bitmap loadedImage) {
							// isDefault is read when loading finishes, not when the load starts,
							// so a reset done meanwhile keeps the default image visible.
							if (!isDefault) {
								defaultView.setVisibility(View.INVISIBLE);
							}
							if (imageUri == null) {
								defaultView.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {
							if (defaultView != null) {
								defaultView.setVisibility(View.VISIBLE);
							}
						}
					});

		}
		if (!TextUtils.isEmpty(goodsInfo.getLeftTipUrl())) {
			imageLoader.displayImage(""
					+ goodsInfo.getLeftTipUrl(), mHolder.state_iv, options);
		} else {
			// Cancelling stops a badge load started for an earlier item from landing on this
			// reused row once it has been cleared.
			imageLoader.cancelDisplayTask(mHolder.state_iv);
			mHolder.state_iv.setImageDrawable(null);
		}

		mHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onclickEvent(goodsInfo);

			}
		});

		mHolder.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onclickEvent(goodsInfo);
			}
		});
		// These empty listeners make the views clickable, so taps on them are consumed and do
		// nothing; only the picture and the title lead to onclickEvent.
		mHolder.tv_original_price.setOnClickListener(new View.OnClickListener() {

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

	private void onclickEvent(CheapGoods goodsInfo) {

		// An empty or null tip opens the item's URL; any other tip is shown as text instead and
		// the URL is not used.
		if ((goodsInfo.getTip() == null) || (goodsInfo.getTip().equals(""))) {
			Uri uri = Uri.parse(goodsInfo.getUrl());
			Intent mIntent = new Intent();
			mIntent.setData(uri);

			// The intent carries only a data URI, so it starts only when the package manager
			// resolves a matching activity, avoiding an exception when none does.
			if ((context.getPackageManager().resolveActivity(mIntent, 0)) != null) {
				context.startActivity(mIntent);
			}
		} else {

			ToastMaster.showMiddleToast(context, goodsInfo.getTip());
		}

	}

	/**
	 * Gives the price as tenths of the original price; for example "45" and "60" give 45 / 60 * 10
	 * = 7.5, shown as "7.5" plus R.string.discount. A zero original price gives an infinite or NaN
	 * value rather than an exception.
	 */
	private String discount(String price, String OriginalP) {

		double ss = Double.valueOf(price);
		double jj = Double.valueOf(OriginalP);
		double cc = ss / jj * 10;
		return formater.format(cc) + context.getString(R.string.discount);

	}

	/**
	 * Goes through Double.toString so the division works on the decimal form of each value,
	 * rounding half up to scale places; for example divide(2, 3, 2) returns 0.67, and a v2 of 0
	 * throws ArithmeticException.
	 */
	public static double divide(double v1, double v2, int scale) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	public void setview(AdaptedData mAdaptedData) {

	}

	static final class ViewHolder {
		ScaleImageView imageView;
		ImageView state_iv;
		TextView contentView;
		TextView tv_count_order;
		TextView priceView;
		TextView tv_original_price;
		TextView tv_discount;
		TextView tv_dec;
		ImageView image_default;
		RelativeLayout lay_price;
	}

	public void gotogoodsDetailActivity(String goods_id) {
		// Opens ProductDetailsActivity with the goods_id extra, but not while the list holds
		// placeholders.
		if (!isDefault) {
			Intent mIntent = new Intent(context, ProductDetailsActivity.class);
			mIntent.putExtra("goods_id", goods_id);
			context.startActivity(mIntent);
		}

	}

	/**
	 * Drops the placeholders first only while isDefault is true, then appends; a null list leaves
	 * the contents as they are and shows R.string.dataexception.
	 */
	public void addItemLast(List<CheapGoods> datas) {
		removeall();
		if (datas != null)
			mInfos.addAll(datas);
		else
			ToastMaster.showMiddleToast(context, R.string.dataexception);
	}

	public void reset() {
		mInfos.clear();
		isDefault = true;
		initGoodsInfoList();
		notifyDataSetChanged();
	}

	/**
	 * Each item is put at the front in turn, so a batch a, b, c ends up at the top in reverse
	 * order, c, b, a; datas must not be null.
	 */
	public void addItemTop(List<CheapGoods> datas) {
		removeall();
		for (CheapGoods info : datas) {
			mInfos.addFirst(info);
		}
	}

	public void setLoadingMoreData(String url, int limit, int offset) {
		this.url = url;
		this.limit = limit;
		this.offset = offset;
	}

	public void setOnItemGoodsClickListener(OnItemGoodsClickListener listener) {
		mItemGoodsClickListener = listener;
	}

	public void removeall() {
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
	 * Refills the list with the six placeholders and sets isDefault, so the next addItemLast or
	 * addItemTop replaces them instead of appending.
	 */
	public void resetData() {
		mInfos.clear();
		isDefault = true;
		initGoodsInfoList();
		notifyDataSetChanged();
	}

}
