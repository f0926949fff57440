/*
 * A sticker layout that paints a layer colour, then a placeholder image stretched over the whole
 * view, then a photo at the top-left corner, and reports taps on template rectangles. setTemplate
 * supplies the placeholder together with the rectangles that touch handling hit-tests. A tap
 * counts only when the down and up events fall in the same rectangle. The listener then receives
 * that rectangle's index and its height-to-width ratio.
 */
package com.lorsatro.diy.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsatro.diy.sticker.StickerLayout;

import java.util.List;

public class CasePreview extends StickerLayout {
	
	private static final int INVALID_INDEX = -1;
	
	private int mLayerColor = Color.TRANSPARENT;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Bitmap mBackgroundBitmap;
	private Bitmap mPlaceholderBitmap;
	private Bitmap mPhotoBitmap;
	
	/**
	 * mSrcR covers the whole source bitmap and mDestR the whole measured view, so the placeholder
	 * is scaled to fill the view whatever its aspect.
	 */
	private Rect mSrcR = new Rect();
	private Rect mDestR = new Rect();
	
	private int mTouchIndex;
	private List<Rect> mPosList; 
	private OnRectClickListener mOnRectClickListener;
	
	public interface OnRectClickListener {
		/**
		 * Called when the preview is clicked.
		 * 
		 * @param index The position of current clicked rectangle.
		 * @param ratio The ratio of height to width.
		 */
		public void onRectClick(int index, float ratio);
	}

	public CasePreview(Context context) {
		this(context, null);
	}
	
	public CasePreview(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	public void setOnRectClickListener(OnRectClickListener listener) {
		
		mOnRectClickListener = listener;
	}
	
	/**
	 * Sets the source rectangle to the background's size; setTemplate overwrites it with the
	 * placeholder's size, so whichever is called last decides it.
	 */
	public void initModel(Bitmap background) {
		
		mBackgroundBitmap = background;
		
		mSrcR.right = mBackgroundBitmap.getWidth();
		mSrcR.bottom = mBackgroundBitmap.getHeight();
	}
	
	/**
	 * Set placeholder.
	 * @param placeholder Placeholder bitmap, It can be safely recycled after calling!
	 * @param temp Position info.
	 */
	public void setTemplate(Bitmap placeholder, TempItem temp) {
		
		mPlaceholderBitmap = placeholder;
		mSrcR.right = mPlaceholderBitmap.getWidth();
		mSrcR.bottom = mPlaceholderBitmap.getHeight();
		
		mPosList = temp.getTempPos();
	}
	
	public void setPhoto(Bitmap photo) {
		
		mPhotoBitmap = photo;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean result = true;
		// Computed for every event type; it is INVALID_INDEX when no rectangle contains the point.
		int currentIndex = getTouchIndex((int)event.getX(), (int)event.getY());
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchIndex = currentIndex;
			// Returning false on a down outside every rectangle stops the rest of that gesture
			// from reaching this view.
			if (mTouchIndex == INVALID_INDEX) {
				result = false;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// Equal indices mean the finger lifted in the rectangle it went down in. For example,
			// a rectangle 200 wide and 300 tall yields ratio 1.5.
			if (currentIndex == mTouchIndex) {
				if (mOnRectClickListener != null) {
					Rect r = mPosList.get(currentIndex);
					mOnRectClickListener
							.onRectClick(currentIndex, (float)r.height() / r.width());
				}
			} else {
				result = false;
			}
			break;
		}
		
		return result;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// These are the spec sizes, which for an AT_MOST spec are the upper limit rather than the
		// final measured size.
		mDestR.bottom = View.MeasureSpec.getSize(heightMeasureSpec);
		mDestR.right = View.MeasureSpec.getSize(widthMeasureSpec);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(mLayerColor);
		
		if (mPlaceholderBitmap != null && !mPlaceholderBitmap.isRecycled()) {
			canvas.drawBitmap(mPlaceholderBitmap, mSrcR, mDestR, mPaint);
		}
		
		if (mPhotoBitmap != null && !mPhotoBitmap.isRecycled()) {
			// The photo is drawn unscaled at its own size from the origin, over the placeholder.
			canvas.drawBitmap(mPhotoBitmap, 0, 0, mPaint);
		}
		
	}
	
	/*
	 * Get the position index of current touch.
	 */
	private int getTouchIndex(int x, int y) {
		
		int index = INVALID_INDEX;
		
		if (mPosList != null) {
			
			// The scan runs from the end, so where rectangles overlap the later one in the list
			// wins.
			for (int i = mPosList.size() - 1; i >= 0; i--) {
				
				if (mPosList.get(i).contains(x, y)) {
					
					index = i;
					break;
				}
			}
		}
		
		return index;
	}

}
