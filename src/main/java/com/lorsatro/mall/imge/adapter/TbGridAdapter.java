/*
 * Backs a grid of discounted goods cards. The constructor copies the given goods into a linked
 * list, and getView fills each card's title, prices, optional description, discount label and two
 * remote images through the shared ImageLoader. A placeholder mode, turned on by reset or
 * resetData, fills the list with six identical dummy goods whose id is "sd", hides prices and
 * blocks the detail screen. removeall, which addItemLast and addItemTop call first, clears the
 * list only while that mode is on. Taps on the image or title go through onclickEvent, which shows
 * a toast, a web page or the product detail screen.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lorsatro.mall.imge.activity.GoodsDetailWebActivity;
import com.lorsatro.mall.imge.activity.ProductDetailsActivity;
import com.lorsatro.mall.imge.api.javabeans.AdaptedData;
import com.lorsatro.mall.imge.api.javabeans.CheapGoods;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.ScaleImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class TbGridAdapter extends BaseAdapter {

	/**
	 * Items in display order; getItem and getView index into it, and addItemTop puts new items at
	 * its front.
	 */
	private LinkedList<CheapGoods> mInfos;
	/**
	 * True while the list holds placeholder goods, or when the constructor is told so; it hides
	 * both prices and stops gotogoodsDetailActivity from opening a detail screen.
	 */
	private boolean isDefault = false;
	private Context context;

	/**
	 * Keeps at most one decimal and at least one integer digit, so 8.0 formats as "8" and 7.5 as
	 * "7.5".
	 */
	DecimalFormat formater = new DecimalFormat("#0.#");
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String url = "";
	private int limit = 0, offset = 0;
	private OnItemGoodsClickListener mItemGoodsClickListener;
	/**
	 * Side length in pixels of the square corner badge; 80 on a display 640 pixels wide, scaled in
	 * the constructor.
	 */
	private int leftTopWidth = 80;

	/**
	 * Returns each bitmap unchanged.
	 */
	private BitmapProcessor preProcessor = new BitmapProcessor() {
		@Override
		public Bitmap process(Bitmap bitmap) {
			return bitmap;
		}
	};

	/**
	 * Caches the child views of one inflated card so rebinding skips findViewById; it is stored as
	 * the card's tag.
	 */
	static final class ViewHolder {
		ScaleImageView imageView;
		ImageView image_default, state_iv;
		TextView contentView, priceView, tv_dec;
		TextView tv_original_price, tv_discount, postage;
		RelativeLayout lay_price;
	}

	public interface OnItemGoodsClickListener {
		void onItemClick(boolean isweight, String url_href);
	}

	/**
	 * glist must not be null; its items are copied into a new list, so later changes to the
	 * caller's list do not reach this adapter.
	 */
	public TbGridAdapter(FragmentActivity mActivity, boolean isdefault,
			List<CheapGoods> glist) {
		isDefault = isdefault;
		context = mActivity;
		mInfos = new LinkedList<CheapGoods>();
		mInfos.addAll(glist);
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Width is divided by 640f as a float, so a 1080-pixel display gives zoom 1.6875 and
		// leftTopWidth (int) 135.
		float zoom = width / 640f;
		leftTopWidth = (int) (80 * zoom);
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
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Appends one CheapGoods instance six times, so all six rows share the same object. The id
	 * "sd" is what onclickEvent checks to skip navigation, and postage "1" keeps the discount
	 * label hidden.
	 */
	private void initGoodsInfoList() {
		CheapGoods mInfo = new CheapGoods();
		mInfo.setHeight(300);
		mInfo.setWidth(200);
		mInfo.setGoods_id("sd");
		mInfo.setTitle("");
		mInfo.setCount_like("600");
		mInfo.setPrice("50");
		mInfo.setPostage("1");
		for (int i = 0; i < 6; i++) {
			mInfos.add(mInfo);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CheapGoods goodsInfo = mInfos.get(position);
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.tidal_benefits_goods_list, null);
		// First use of a card: find its children, size the badge and strike through the original
		// price. Here view and convertView are the same object, so the tag set on view is read
		// back below.
		if (convertView == null) {
			convertView = view;
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			holder.image_default = (ImageView) convertView
					.findViewById(R.id.image_default);
			holder.state_iv = ((ImageView) convertView
					.findViewById(R.id.state_iv));
			holder.state_iv.getLayoutParams().width = leftTopWidth;
			holder.state_iv.getLayoutParams().height = leftTopWidth;
			holder.contentView = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.price);
			holder.tv_original_price = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			holder.tv_discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			holder.postage = (TextView) convertView.findViewById(R.id.postage);
			holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
			holder.tv_original_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_original_price.getPaint().setAntiAlias(true);
			holder.lay_price = ((RelativeLayout) convertView
					.findViewById(R.id.lay_price));
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Price visibility set here is overridden by the isDefault block further down, which
		// decides the final state.
		holder.priceView.setVisibility(View.INVISIBLE);
		// Hands the item's width and height to the image view before its picture loads.
		holder.imageView.setImageWidth(goodsInfo.getWidth());
		holder.imageView.setImageHeight(goodsInfo.getHeight());
		holder.contentView.setText(goodsInfo.getTitle());
		holder.priceView.setText(context.getString(R.string.goods_price)
				+ goodsInfo.getPrice());
		holder.tv_original_price.setText(context
				.getString(R.string.goods_price) + goodsInfo.getOriginalP());
		// The description row is shown only when the text is neither null nor empty.
		if (goodsInfo.getDec() != null && !goodsInfo.getDec().equals("")) {
			holder.tv_dec.setText(goodsInfo.getDec());
			holder.lay_price.setVisibility(View.VISIBLE);
		} else {
			holder.lay_price.setVisibility(View.GONE);
		}

		// Only postage "0" shows a discount label, and the postage label is hidden in both
		// branches. getPostage must not be null here, since equals is called on it.
		if (goodsInfo.getPostage().equals("0")) {
			try {

				// If either price is null or not a number, Double.valueOf throws, and the catch
				// hides the label instead.
				holder.tv_discount.setText("("
						+ discount(goodsInfo.getPrice(),
								goodsInfo.getOriginalP()) + ")");
				holder.tv_discount.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				holder.tv_discount.setVisibility(View.GONE);

			}
			holder.postage.setVisibility(View.GONE);
		} else {

			holder.tv_discount.setVisibility(View.GONE);
			holder.postage.setVisibility(View.GONE);
		}

		// Placeholder mode hides both prices.
		if (isDefault) {
			holder.priceView.setVisibility(View.GONE);
			holder.tv_original_price.setVisibility(View.GONE);
		} else {
			holder.priceView.setVisibility(View.VISIBLE);
			holder.tv_original_price.setVisibility(View.VISIBLE);
		}

		// Without a badge URL, any pending load into this recycled view is cancelled and its image
		// is cleared, so a badge from an earlier row does not stay.
		if (!TextUtils.isEmpty(goodsInfo.getLeftTipUrl())) {

			imageLoader.displayImage("" + goodsInfo.getLeftTipUrl(),
					holder.state_iv, options);
		} else {
			imageLoader.cancelDisplayTask(holder.state_iv);
			holder.state_iv.setImageDrawable(null);
		}
		// Captured as final so the loading listener can reach this card's fallback image.
		final View row = convertView;
		// With no picture URL, no load starts and the fallback image keeps whatever visibility it
		// had.
		if (!TextUtils.isEmpty(goodsInfo.getDefault_pic())) {

			imageLoader.displayImage("" + goodsInfo.getDefault_pic(),
					holder.imageView, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Failed and cancelled loads both reveal the fallback image.
							row.findViewById(R.id.image_default)
									.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View loadedView, Bitmap loadedImage) {
							// After a successful load the fallback is hidden only outside
							// placeholder mode.
							if (!isDefault) {
								row.findViewById(R.id.image_default)
										.setVisibility(View.INVISIBLE);
							}
							if (imageUri == null) {
								row.findViewById(R.id.image_default)
										.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							row.findViewById(R.id.image_default)
									.setVisibility(View.VISIBLE);
						}
					});
		}

		// Image and title taps share onclickEvent, with the item captured at bind time.
		holder.imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onclickEvent(goodsInfo);
			}
		});
		holder.contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onclickEvent(goodsInfo);
			}
		});

		// Setting a listener makes these views clickable, so taps on the original price, the row,
		// the fallback image and relayout are absorbed and do nothing.
		holder.tv_original_price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		convertView.findViewById(R.id.image_default).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		convertView.findViewById(R.id.relayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		return convertView;
	}

	/**
	 * Checks run in order and the first match wins: a non-empty tip shows a toast; otherwise a URL
	 * starting with "http" opens the web screen with a "url" extra; otherwise any id but "sd" goes
	 * to the detail screen.
	 */
	private void onclickEvent(final CheapGoods goodsInfo) {
		if (goodsInfo.getTip() != null && !goodsInfo.getTip().equals("")) {
			ToastMaster.showMiddleToast(context, goodsInfo.getTip());
			return;
		}
		if (goodsInfo.getUrl() != null
				&& goodsInfo.getUrl().startsWith("http")) {
			Intent mIntent = new Intent(context, GoodsDetailWebActivity.class);
			mIntent.putExtra("url", goodsInfo.getUrl());
			context.startActivity(mIntent);
			return;
		}
		if (!goodsInfo.getGoods_id().equals("sd")) {
			gotogoodsDetailActivity(goodsInfo.getGoods_id());
		}
	}

	/**
	 * Gives the price as tenths of the original. For example, price "30" and original "40" give
	 * 30/40*10 = 7.5, shown as "7.5" followed by the discount string.
	 */
	private String discount(String price, String originalPrice) {

		double ratio = Double.valueOf(price) / Double.valueOf(originalPrice) * 10;
		return formater.format(ratio) + context.getString(R.string.discount);
	}

	/**
	 * Going through Double.toString gives BigDecimal the short decimal text rather than the exact
	 * binary value, and the result is rounded half-up to scale digits. For example, divide(10, 3,
	 * 2) = 3.33, and v2 of 0 throws ArithmeticException.
	 */
	public static double divide(double v1, double v2, int scale) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public void setview(final AdaptedData mAdaptedData) {
	}

	/**
	 * Opens the detail screen only outside placeholder mode, passing the id as the "goods_id"
	 * extra.
	 */
	public void gotogoodsDetailActivity(String goods_id) {
		if (!isDefault) {
			Intent mIntent = new Intent(context, ProductDetailsActivity.class);
			mIntent.putExtra("goods_id", goods_id);
			context.startActivity(mIntent);
		}
	}

	/**
	 * Drops the placeholder rows first, then appends. A null list only shows a toast. It does not
	 * notify, so the caller must call notifyDataSetChanged, as TidalBenefitsAdapter does.
	 */
	public void addItemLast(List<CheapGoods> datas) {
		removeall();
		if (datas != null) {
			mInfos.addAll(datas);
		} else {
			ToastMaster.showMiddleToast(context, R.string.dataexception);
		}
	}

	/**
	 * Clears everything, enters placeholder mode, loads six dummy rows and refreshes; resetData
	 * does the same.
	 */
	public void reset() {
		mInfos.clear();
		isDefault = true;
		initGoodsInfoList();
		notifyDataSetChanged();
	}

	/**
	 * Each addFirst puts the next item in front, so [A, B, C] ends up as C, B, A ahead of the old
	 * rows. datas must not be null, and no notification is sent.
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

	public void setOnItemGoodsClickListener(final OnItemGoodsClickListener listener) {
		mItemGoodsClickListener = listener;
	}

	/**
	 * 移除默认数据
	 */
	public void removeall() {
		// Only placeholder content is cleared; real data is left as it is when the mode is off.
		if (isDefault) {
			mInfos.clear();
			isDefault = false;
			notifyDataSetInvalidated();
		}

	}

	public boolean isDefaultData() {
		return isDefault;
	}

	public void resetData() {
		mInfos.clear();
		isDefault = true;
		initGoodsInfoList();
		notifyDataSetChanged();
	}
}
