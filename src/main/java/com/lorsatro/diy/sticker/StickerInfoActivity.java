/*
 * Detail screen for one sticker, showing the "title" and "image_url" intent extras as a title and
 * a loaded image while a loading animation runs. The action button is hidden, and the back control
 * finishes the activity.
 */
package com.lorsatro.diy.sticker;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.diy.StatisticsActivity;
import com.lorsatro.mall.imge.R;

public class StickerInfoActivity extends StatisticsActivity implements View.OnClickListener {
	private TextView mTitle;
	private TextView mBtn;
	private ImageView mThumb;
	private ImageView mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_info);
		findViewById(R.id.activity_sticker_info_back).setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.activity_sticker_info_title);
		mBtn = (TextView) findViewById(R.id.activity_sticker_info_btn);
		mThumb = (ImageView) findViewById(R.id.activity_sticker_info_thumb);
		mLoading = (ImageView) findViewById(R.id.activity_sticker_info_loading);

		mBtn.setOnClickListener(this);
		// The button listens for clicks but stays hidden, so onClick only ever acts on the back
		// control.
		mBtn.setVisibility(View.GONE);

		String title = getIntent().getStringExtra("title");
		String image_url = getIntent().getStringExtra("image_url");
		mTitle.setText(title);

		AnimationDrawable anim = (AnimationDrawable) mLoading.getDrawable();
		anim.start();

		// No DisplayImageOptions are passed, so the loader's default options apply.
		ImageLoader.getInstance().displayImage(image_url, mThumb);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the back id is handled. Any other click falls to the default branch and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_sticker_info_back:
			finish();
			break;
		default:
			break;
		}
	}
}
