/*
 * Draws a circular progress indicator sized to the smaller padded side of the view. The setters
 * keep progress within 0..max and request a redraw, and each onDraw pass derives the stroke,
 * radius and text size from that one size.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring with a coloured arc from the top, clockwise, over progress / max of
 * the circle, and the percentage in the middle.
 */
public class CircleProgressBar extends View {

    private static final int RING_COLOR = 0xFFE5E5E5;
    private static final int PROGRESS_COLOR = 0xFFFF4338;
    private static final int TEXT_COLOR = 0xFF333333;

    /**
     * setMaxProgress keeps this at least 1, so the divisions in onDraw never divide by zero.
     */
    private int mMaxProgress = 100;
    private int mProgress;

    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A max below 1 counts as 1.
     */
    public void setMaxProgress(int max) {
        mMaxProgress = Math.max(1, max);
        // Shrinking the max pulls the current progress down with it, so progress never exceeds
        // max.
        mProgress = Math.min(mProgress, mMaxProgress);
        invalidate();
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMaxProgress, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A view not yet laid out, or one whose padding leaves no room, draws nothing.
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the oval's edge, so half a stroke is taken off each side to
        // keep the ring inside the square; size 120 gives stroke 10 and radius 55.
        float radius = (size - stroke) / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(RING_COLOR);
        canvas.drawOval(mOval, mRingPaint);
        mRingPaint.setColor(PROGRESS_COLOR);
        // -90 degrees starts at the top; progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMaxProgress, false, mRingPaint);

        mTextPaint.setTextSize(size / 4f);
        // Integer division truncates, so 2 of 3 shows 66%.
        String text = (100 * mProgress / mMaxProgress) + "%";
        // Subtracting the mean of descent and ascent centres the glyphs vertically on cy instead
        // of putting their baseline there.
        canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
