package com.lorsatro.diy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Progress strip: its drawable, stretched to the view, is shown only over the left progress
 * percent of the width. At 25 a 400 px strip shows its first 100 px.
 */
public class ProgressView extends ImageView {

    private int mProgress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * @param progress 0 to 100; values outside are clamped.
     */
    public void setProgress(int progress) {
        progress = Math.max(0, Math.min(100, progress));
        if (mProgress != progress) {
            mProgress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress <= 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * mProgress / 100, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
