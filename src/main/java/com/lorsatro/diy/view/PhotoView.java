/*
 * Shows a square grid cell holding a center-cropped photo thumbnail, given the photo's
 * orientation, with a check icon in the bottom-right corner. The checked flag only mirrors the
 * icon's visibility; PhotoRoll sets it through bindView or setChecked and reads it when a cell is
 * tapped.
 */
package com.lorsatro.diy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsatro.diy.thumbloader.ThumbLoader;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.diy.widget.RotateImageView;
import com.lorsatro.diy.widget.SquareLayout;
import com.lorsatro.mall.imge.R;

public class PhotoView extends SquareLayout {

	private RotateImageView mPhotoView;
	private ImageView mCheckIcon;
	private boolean isChecked;
	
	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int p = FastMath.dp2px(4);
		setPadding(p, p, p, p);
		
		mPhotoView = new RotateImageView(context);
		mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mPhotoView.setBackgroundColor(0xFFFFFFFF);
		addView(mPhotoView);
		
		mCheckIcon = new ImageView(context);
		mCheckIcon.setImageResource(R.drawable.check_s);
		mCheckIcon.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams paramIcon = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramIcon.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		paramIcon.bottomMargin = paramIcon.rightMargin = FastMath.dp2px(4);
		addView(mCheckIcon, paramIcon);
	}
	
	/**
	 * Sets the orientation before handing the media id and image view to ThumbLoader, and always
	 * resets the check state, since a recycled cell may still carry the previous photo's.
	 */
	public void bindView(PhotoRoll.Photo photo, boolean isSelected) {
		mPhotoView.setOrientation(photo.mOrientation);
		ThumbLoader.getIntance().bind(photo.mMediaId, mPhotoView);
		setChecked(isSelected);
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean checked) {
		this.isChecked = checked;
		mCheckIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
	}

	
}
