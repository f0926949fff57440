/*
 * Draws one card bitmap and its title through DrawHelper.drawCard inside a fixed box. The
 * constructor derives the box's long and short sides and the text metrics once from the display
 * height. bindView stores the bitmap and title, picks portrait or landscape from the bitmap's
 * shape, and requests layout. onMeasure and onDraw then only read that stored state.
 */
package com.lorsatro.diy.pcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.lorsatro.diy.bitmap.DrawHelper;
import com.lorsatro.diy.model.Quark;
import com.lorsatro.diy.utils.FastMath;

public class CardImageView extends View {

	private static final float RADIO = 0.724f;
	private static final int MARGIN = 6;
	private static final int TEXT_HEIGHT = 20;
	
	private Bitmap mBitmap;
	private DrawHelper.CardInfo mInfo;
	private int mLonger;
	private int mShorter;
	private String mTitle;
	
	public CardImageView(Context context) {
		this(context, null);
	}
	
	public CardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInfo = new DrawHelper.CardInfo();
		mInfo.mMargin = FastMath.dp2px(MARGIN);
		mInfo.mTextHeight = FastMath.dp2px(TEXT_HEIGHT);
		// The long side is the display height less 90dp and the short side is that times RADIO. At
		// density 3 on a 1920px-tall screen, 1920 - 270 gives 1650, and 1650 * 0.724 truncates to
		// 1194.
		mLonger = FastMath.getDisplayHeight() - FastMath.dp2px(90);
		// Text size scales with the long side, for example 1650 / 41 is about 40.2px.
		mInfo.mTextSize = (float)mLonger / 41;
		mShorter = (int)(mLonger * RADIO);
	}
	
	public void bindView(final Quark card, final Bitmap bitmap) {
		mBitmap = bitmap;
		mTitle = card.getTitle();
		// Only a strictly wider bitmap takes the landscape box; a square bitmap gets the portrait
		// one.
		if (mBitmap.getWidth() > mBitmap.getHeight()) {
			mInfo.mReqWidth = mLonger;
			mInfo.mReqHeight = mShorter;
		} else {
			mInfo.mReqWidth = mShorter;
			mInfo.mReqHeight = mLonger;
		}
		requestLayout();
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		

		// The parent's specs are ignored, so the view takes exactly the box chosen in bindView.
		setMeasuredDimension(mInfo.mReqWidth, mInfo.mReqHeight);
	}
	
	@Override
	public void onDraw(Canvas canvas) {

		// Nothing is drawn until bindView has supplied a bitmap, or after that bitmap has been
		// recycled.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			DrawHelper.drawCard(mBitmap, mTitle, canvas, mInfo);
		}
	}
}
