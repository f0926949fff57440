/*
 * One row of a sticker shop list, showing a group's name, description and icon, plus a download
 * button, a loading animation and a 3 dp progress strip at the bottom. The icon comes from the
 * Universal Image Loader singleton with caching options. setBtnStatus picks one of three looks
 * (downloaded, downloading, ready to download) from downloaded, error and total counts. mHandler
 * turns a response into StickerItems and hands them to StickerList for download. A button click
 * only switches the row to its loading look.
 */
package com.lorsatro.diy.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.diy.api.JsonHandler;
import com.lorsatro.diy.api.ResponseHandler;
import com.lorsatro.diy.model.StickerItem;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.diy.view.LoadingImageView;
import com.lorsatro.diy.view.ProgressView;
import com.lorsatro.mall.imge.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StickerGroupView extends FrameLayout implements View.OnClickListener {

	private int mGroupId;
	private TextView mName;
	private TextView mDesc;
	private TextView mBtn;
	private LoadingImageView mIcon;
	private ProgressView mProgress;
	private ImageView mLoading;
	/**
	 * Caches in memory and on disc, shows a failure icon on error, and does not clear the view
	 * before loading, so the old image stays until the new one arrives.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
																		.cacheInMemory(true)
																		.cacheOnDisc(true)
																		.showImageOnFail(R.drawable.icon_load_failed)
																		.resetViewBeforeLoading(false)
																		.bitmapConfig(Bitmap.Config.ARGB_8888)
																		.build();

	public StickerGroupView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.item_sticker_group, this, true);
		mName = (TextView) findViewById(R.id.item_sticker_group_name);
		mDesc = (TextView) findViewById(R.id.item_sticker_group_desc);
		mBtn = (TextView) findViewById(R.id.item_sticker_group_btn);
		mIcon = (LoadingImageView) findViewById(R.id.item_sticker_group_icon);
		mLoading = (ImageView) findViewById(R.id.item_sticker_group_loading);

		mBtn.setOnClickListener(this);

		// thin progress bar along the bottom edge
		mProgress = new ProgressView(context);
		mProgress.setImageResource(R.drawable.progress);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
																	FastMath.dp2px(3));
		p.gravity = Gravity.BOTTOM;
		addView(mProgress, p);
	}

	public void setProgress(int i) {
		mProgress.setProgress(i);
	}

	public void setName(String name) {
		mName.setText(name);
	}

	public void setDesc(String desc) {
		mDesc.setText(desc);
	}

	/**
	 * Cancels any pending load for this view first, so a reused row does not later receive an
	 * earlier URL's image.
	 */
	public void loadIcon(String icon_url) {
		mIcon.reset();
		ImageLoader.getInstance().cancelDisplayTask(mIcon);
		ImageLoader.getInstance().displayImage(icon_url, mIcon, option);
	}

	public void setGroupId(int id) {
		mGroupId = id;
	}

	/**
	 * Pairs each entry of "stickers" with the shared "base_url" to build StickerItems, then passes
	 * the whole list to StickerList for download.
	 */
	private ResponseHandler mHandler = new ResponseHandler() {

		@Override
		public void onSucceed(JSONObject content) {
			String baseUrl = JsonHandler.parseString(content, "base_url");
			List<JSONObject> list = JsonHandler.parseList(content, "stickers");
			List<StickerItem> mList = new ArrayList<StickerItem>();
			for (JSONObject obj : list) {
				mList.add(new StickerItem(baseUrl, obj));
			}
			StickerList.get().download(mList);
		}

		@Override
		public void onFailed(int status) {
			super.onFailed(status);
		}
	};

	/**
	 * Worked cases: all=10, downloaded=10 shows the disabled downloaded label. downloaded=4,
	 * error=1 shows the animation and 40%. downloaded=4, error=6, or downloaded=0, or all=0 shows
	 * the blue download button again.
	 */
	public void setBtnStatus(long downloaded, long error, long all) {
		if (all != 0 && downloaded == all) {
			mBtn.setVisibility(View.VISIBLE);
			mBtn.setTextColor(0xff000000);
			mBtn.setBackgroundColor(0x00000000);
			mBtn.setText(R.string.sticker_shop_downloaded);
			mBtn.setEnabled(false);
			mProgress.setProgress(0);
			mLoading.setVisibility(View.INVISIBLE);
		} else if ((all != 0 && downloaded != 0 && (downloaded + error != all))) {
			// With downloaded above all, neither this branch nor the others run, and the row keeps
			// its previous look.
			if (all != 0 && downloaded < all) {
				mBtn.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);
				// The cast requires the loading view's drawable to be an AnimationDrawable.
				AnimationDrawable anim = (AnimationDrawable) mLoading.getDrawable();
				anim.start();
				// The multiplication is done in long before dividing, so 3 of 7 gives 42.
				mProgress.setProgress((int) (100 * downloaded / all));
			}
		} else {
			mBtn.setVisibility(View.VISIBLE);
			mBtn.setTextColor(0xffffffff);
			mBtn.setBackgroundResource(R.drawable.rc_bg_blue);
			mBtn.setEnabled(true);
			mBtn.setText(R.string.sticker_shop_download);
			mProgress.setProgress(0);
			mLoading.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only mBtn uses this listener. It changes the row's look and starts no download itself.
	 */
	@Override
	public void onClick(View v) {
		mBtn.setVisibility(View.GONE);
		mBtn.setEnabled(false);
		mLoading.setVisibility(View.VISIBLE);
		AnimationDrawable anim = (AnimationDrawable) mLoading.getDrawable();
		anim.start();
	}

}
