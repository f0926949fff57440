/*
 * Builds a padded thumbnail cell in code: a square photo, a small zoom button at the top left and
 * a selected badge at the bottom right. The badge stays invisible until the cell is checked.
 * Checked state is held in a local flag through the Checkable methods. Clicks are wired only to
 * the zoom button, through setOnPreviewListener.
 */
package com.lorsatro.diy.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsatro.diy.in.utils.WgcUtils;
import com.lorsatro.diy.photoloader.PhotoLoader;
import com.lorsatro.diy.view.SquareImageView;
import com.lorsatro.mall.imge.R;

public class PhotoThumbView extends FrameLayout implements Checkable {

	private ImageView mZoomBtn, mSelectView;
	private SquareImageView mPhotoView;
	private boolean isChecked;

	public PhotoThumbView(Context context) {
		this(context, null);
	}

	public PhotoThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 1dp padding on every side leaves a thin gap between neighbouring grid cells.
		int padding = WgcUtils.dp2px(1);
		setPadding(padding, padding, padding, padding);

		mPhotoView = new SquareImageView(context);
		mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mPhotoView.setBackgroundResource(R.color.background_image);
		// FrameLayout draws children in the order they are added, so the photo goes first and the
		// zoom button and badge draw above it.
		addView(mPhotoView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mZoomBtn = new ImageView(context);
		mZoomBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mZoomBtn.setImageResource(R.drawable.zoom);
		// The zoom button is 24dp square and the badge is 30dp square, both converted to pixels.
		LayoutParams zp = new LayoutParams(WgcUtils.dp2px(24), WgcUtils.dp2px(24));
		zp.gravity = Gravity.LEFT | Gravity.TOP;
		addView(mZoomBtn, zp);

		mSelectView = new ImageView(context);
		mSelectView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mSelectView.setImageResource(R.drawable.icon_photo_selected);
		mSelectView.setVisibility(View.INVISIBLE);
		LayoutParams sp = new LayoutParams(WgcUtils.dp2px(30), WgcUtils.dp2px(30));
		sp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		addView(mSelectView, sp);
	}

	public void setOnPreviewListener(OnClickListener listener) {
		mZoomBtn.setOnClickListener(listener);
	}

	public void bindView(MediaItem item) {
		// Only the thumbnail uri is loaded here; the checked state is set separately by the
		// adapter.
		PhotoLoader.getIntance().bind(item.getThumbUri(), mPhotoView);
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean check) {
		// Visibility changes only when the state really changes; toggle() passes through this same
		// path.
		if (isChecked != check) {
			isChecked = check;
			mSelectView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}
}
