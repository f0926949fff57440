/*
 * Renders special-topic blocks, each with a title, a description, a "more" button and six goods.
 * Each good is a String[] read as title at index 0, goods id at 1, price at 2 and image URL at 3.
 * The first image is sized as a large tile and the other five as equal small tiles, all from the
 * screen width kept in Session. Tapping a good's image opens ProductDetailsActivity with its id.
 * The "more" button opens SearchResultActivity with the block's keyword, its title and the
 * special-content search type. The list passed in is held by reference, so changes the caller
 * makes to it appear after notifyDataSetChanged.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.ProductDetailsActivity;
import com.lorsatro.mall.imge.activity.SearchResultActivity;
import com.lorsatro.mall.imge.api.javabeans.SpecialInfoList;
import com.lorsatro.mall.imge.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class SpecialContentAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private Context mContext;
	private LinkedList<SpecialInfoList> specialInfoLists;
	private boolean isDefault;

	public SpecialContentAdapter(Context context,
			LinkedList<SpecialInfoList> specialInfoLists) {
		mContext = context;
		this.specialInfoLists = specialInfoLists;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {
		return specialInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return specialInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		final SpecialInfoList specialList = specialInfoLists.get(position);

		// A layout is inflated only when there is no view to recycle; recycled views reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.special_content_item, null);

			holder.tvSpecialTitle = (TextView) convertView
					.findViewById(R.id.tv_content_title);
			holder.tvSpecialContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.btnMore = (Button) convertView
					.findViewById(R.id.btn_special_more);
			holder.tvOneTitle = (TextView) convertView
					.findViewById(R.id.tv_one_title);
			holder.tvOnePrice = (TextView) convertView
					.findViewById(R.id.tv_one_price);
			holder.ivOneImageView = (ImageView) convertView
					.findViewById(R.id.iv_one);
			holder.tvTwoTitle = (TextView) convertView
					.findViewById(R.id.tv_two_title);
			holder.tvTwoPrice = (TextView) convertView
					.findViewById(R.id.tv_two_price);
			holder.ivTwoImageView = (ImageView) convertView
					.findViewById(R.id.iv_two);
			holder.tvThreeTitle = (TextView) convertView
					.findViewById(R.id.tv_three_title);
			holder.tvThreePrice = (TextView) convertView
					.findViewById(R.id.tv_three_price);
			holder.ivThreeImageView = (ImageView) convertView
					.findViewById(R.id.iv_three);
			holder.tvFourTitle = (TextView) convertView
					.findViewById(R.id.tv_four_title);
			holder.tvFourPrice = (TextView) convertView
					.findViewById(R.id.tv_four_price);
			holder.ivFourImageView = (ImageView) convertView
					.findViewById(R.id.iv_four);
			holder.tvFiveTitle = (TextView) convertView
					.findViewById(R.id.tv_five_title);
			holder.tvFivePrice = (TextView) convertView
					.findViewById(R.id.tv_five_price);
			holder.ivFiveImageView = (ImageView) convertView
					.findViewById(R.id.iv_five);
			holder.tvSixTitle = (TextView) convertView
					.findViewById(R.id.tv_six_title);
			holder.tvSixPrice = (TextView) convertView
					.findViewById(R.id.tv_six_price);
			holder.ivSixImageView = (ImageView) convertView
					.findViewById(R.id.iv_six);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tvSpecialTitle.setText(specialList.getTitle());
		holder.tvSpecialContent.setText(specialList.getDescribe());

		// Each block must have at least six goods, each an array of four or more strings, or the
		// lookups below throw.
		final List<String[]> stringList = specialList.getGoosList();
		holder.tvOneTitle.setText(stringList.get(0)[0]);
		// The price string is shown after a yuan sign, as given.
		holder.tvOnePrice.setText("￥" + stringList.get(0)[2]);
		// An empty URL cancels any pending load and clears the image, so a recycled view does not
		// keep the previous block's picture.
		if (!TextUtils.isEmpty(stringList.get(0)[3])) {
			imageLoader.displayImage(stringList.get(0)[3],
					holder.ivOneImageView, options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivOneImageView);
			holder.ivOneImageView.setImageDrawable(null);
		}
		 holder.tvTwoTitle.setText(stringList.get(1)[0]);
		 holder.tvTwoPrice.setText("￥" + stringList.get(1)[2]);
		if (!TextUtils.isEmpty(stringList.get(1)[3])) {
			imageLoader.displayImage(stringList.get(1)[3],
					holder.ivTwoImageView, options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivTwoImageView);
			holder.ivTwoImageView.setImageDrawable(null);
		}
		 holder.tvThreeTitle.setText(stringList.get(2)[0]);
		 holder.tvThreePrice.setText("￥" + stringList.get(2)[2]);
		if (!TextUtils.isEmpty(stringList.get(2)[3])) {
			imageLoader.displayImage(stringList.get(2)[3],
					holder.ivThreeImageView, options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivThreeImageView);
			holder.ivThreeImageView.setImageDrawable(null);
		}
		 holder.tvFourTitle.setText(stringList.get(3)[0]);
		 holder.tvFourPrice.setText("￥" + stringList.get(3)[2]);
		if (!TextUtils.isEmpty(stringList.get(3)[3])) {
			imageLoader.displayImage(stringList.get(3)[3],
					holder.ivFourImageView, options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivFourImageView);
			holder.ivFourImageView.setImageDrawable(null);
		}
		 holder.tvFiveTitle.setText(stringList.get(4)[0]);
		 holder.tvFivePrice.setText("￥" + stringList.get(4)[2]);
		if (!TextUtils.isEmpty(stringList.get(4)[3])) {
			imageLoader.displayImage(stringList.get(4)[3],
					holder.ivFiveImageView, options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivFiveImageView);
			holder.ivFiveImageView.setImageDrawable(null);
		}
		 holder.tvSixTitle .setText(stringList.get(5)[0]);
		 holder.tvSixPrice.setText("￥" + stringList.get(5)[2]);
		if (!TextUtils.isEmpty(stringList.get(5)[3])) {
			imageLoader.displayImage(stringList.get(5)[3],
					holder.ivSixImageView, options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivSixImageView);
			holder.ivSixImageView.setImageDrawable(null);
		}

		// Sizes are applied again on every bind, so recycled views always get the tile sizes.
		setOneWidthHeight(holder.ivOneImageView);
		setWidthHeight(holder.ivTwoImageView);
		setWidthHeight(holder.ivThreeImageView);
		setWidthHeight(holder.ivFourImageView);
		setWidthHeight(holder.ivFiveImageView);
		setWidthHeight(holder.ivSixImageView);
		// Listeners are set again on each bind and capture this block's list, so a recycled view
		// opens the goods of the row it now shows.
		holder.ivOneImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoGoodsInfo(stringList.get(0)[1]);
			}
		});
		holder.ivTwoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoGoodsInfo(stringList.get(1)[1]);
			}
		});
		holder.ivThreeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoGoodsInfo(stringList.get(2)[1]);
			}
		});
		holder.ivFourImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoGoodsInfo(stringList.get(3)[1]);
			}
		});
		holder.ivFiveImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoGoodsInfo(stringList.get(4)[1]);
			}
		});
		holder.ivSixImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoGoodsInfo(stringList.get(5)[1]);
			}
		});
		holder.btnMore.setText(specialList.getMore());
		holder.btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sends the keyword, the block title and Constants.SEARCH_SPECIAL_CONTENT, which
				// SearchResultActivity reads by these keys.
				Intent mIntent = new Intent(mContext,
						SearchResultActivity.class);
				mIntent.putExtra("keyword", specialList.getKeyword());
				mIntent.putExtra("special_more",specialList.getTitle());
				mIntent.putExtra("special_type",
						Constants.SEARCH_SPECIAL_CONTENT);
				mContext.startActivity(mIntent);
			}
		});
		return convertView;
	
	}

	/**
	 * Makes the large tile: with P = screen width minus the 28 value, its width is 2P/3 minus the
	 * 3 value and its height is twice a small tile's width plus 20. For example, with widthPixels
	 * 1080 and conversions returning 84, 9, 18 and 60, P = 996, the width is 664 − 9 = 655, w2 is
	 * 332 − 18 = 314, and the height is 628 + 60 = 688.
	 */
	private void setOneWidthHeight(ImageView imageView) {
		DisplayMetrics dm = Session.getmInstance().GetDm();
		double m = dm.widthPixels;
		double w = (m - Utils.convertDipOrPx(mContext, 28)) * 2 / 3
				- Utils.convertDipOrPx(mContext, 3);
		double w2 = (m - Utils.convertDipOrPx(mContext, 28)) / 3
				- Utils.convertDipOrPx(mContext, 6);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				(int) w, ((int) w2 * 2 + Utils.convertDipOrPx(mContext, 20)));
		param.setMargins(0, 0, 0, Utils.convertDipOrPx(mContext, 20));
		// A bottom margin plus alignment to the parent's bottom leaves a 20-unit strip under each
		// image.
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		imageView.setLayoutParams(param);
		
	}

	/**
	 * Makes a small tile a third of P minus the 6 value wide and 20 taller than that; with the
	 * numbers above, that is 314 wide and 374 high.
	 */
	private void setWidthHeight(ImageView imageView) {
		DisplayMetrics dm = Session.getmInstance().GetDm();
		double m = dm.widthPixels;
		double w = (m - Utils.convertDipOrPx(mContext, 28)) / 3
				- Utils.convertDipOrPx(mContext, 6);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				(int) w, (int) w + Utils.convertDipOrPx(mContext, 20));
		param.setMargins(0, 0, 0, Utils.convertDipOrPx(mContext, 20));
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		imageView.setLayoutParams(param);
	}
	/**
	 * An empty goods id does nothing, so a slot with no goods cannot be opened.
	 */
	private void gotoGoodsInfo(String string) {
		if (!string.equals("")) {
			Intent mIntent = new Intent(mContext, ProductDetailsActivity.class);
			mIntent.putExtra("goods_id", string);
			mContext.startActivity(mIntent);
		}
	}

	/**
	 * Holds the block's header views plus a title, price and image view for each of the six goods
	 * slots.
	 */
	class Holder {
		TextView tvSpecialTitle;
		TextView tvSpecialContent;
		Button btnMore;

		TextView tvOneTitle;
		TextView tvOnePrice;
		ImageView ivOneImageView;

		TextView tvTwoTitle;
		TextView tvTwoPrice;
		ImageView ivTwoImageView;

		TextView tvThreeTitle;
		TextView tvThreePrice;
		ImageView ivThreeImageView;

		TextView tvFourTitle;
		TextView tvFourPrice;
		ImageView ivFourImageView;

		TextView tvFiveTitle;
		TextView tvFivePrice;
		ImageView ivFiveImageView;

		TextView tvSixTitle;
		TextView tvSixPrice;
		ImageView ivSixImageView;
	}

}
