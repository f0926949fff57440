package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image cell of the goods grids. It takes the width its parent gives it and a height that keeps the
 * picture's own proportions (imageWidth x imageHeight, from the goods data), so the cell has its
 * final size before the picture is loaded. While either size is unknown (0 or less) it measures
 * like a plain ImageView.
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageWidth(int w) {
		if (imageWidth != w) {
			imageWidth = w;
			requestLayout();
		}
	}

	public void setImageHeight(int h) {
		if (imageHeight != h) {
			imageHeight = h;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth <= 0 || imageHeight <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// A picture 400 x 600 in a cell 200 wide gives a cell 300 high.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) ((long) width * imageHeight / imageWidth);
		setMeasuredDimension(width, height);
	}
}
