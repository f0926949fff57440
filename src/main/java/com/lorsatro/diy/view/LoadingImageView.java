package com.lorsatro.diy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for a picture that is loaded later. After reset() it shows a grey placeholder with a
 * ring until an image is set.
 */
public class LoadingImageView extends ImageView {

    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;
    private static final int RING_COLOR = 0xFFCCCCCC;

    private boolean mLoading;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Drops the current image and shows the loading placeholder.
     */
    public void reset() {
        setImageDrawable(null);
        mLoading = true;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // setImageBitmap goes through here too, so any new image ends the loading state.
        super.setImageDrawable(drawable);
        mLoading = false;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mLoading = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLoading) {
            canvas.drawColor(PLACEHOLDER_COLOR);
            float radius = Math.min(getWidth(), getHeight()) / 6f;
            mPaint.setColor(RING_COLOR);
            mPaint.setStrokeWidth(radius / 3f);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        super.onDraw(canvas);
    }
}
