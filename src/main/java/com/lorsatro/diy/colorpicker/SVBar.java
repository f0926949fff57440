/*
 * Maps one thumb position from 0 to 1 onto a saturation and value pair, and back. ColorPicker
 * pushes its hue and colour in through setHue and setSaturationValue; a touch moves mPosition and
 * sends the derived pair back through mPicker. The gradient needs mBarRect, so the shader is built
 * only once onSizeChanged has sized the bar, and it is rebuilt on each hue change.
 */
package com.lorsatro.diy.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Saturation/value bar of a ColorPicker: white to the wheel's hue over the left half (saturation
 * 0 to 1), then the hue to black over the right half (value 1 to 0). Dragging the thumb sets the
 * picker's saturation and value.
 */
public class SVBar extends View {

    private static final int DEFAULT_WIDTH_DP = 240;
    private static final int DEFAULT_HEIGHT_DP = 32;

    /**
     * Set by ColorPicker.addSVBar; while it is null, a touch still moves the thumb but reports
     * nothing.
     */
    private ColorPicker mPicker;
    /**
     * Hue in degrees, 0 to 360, as the picker holds it; it colours the middle of the gradient and
     * the thumb.
     */
    private float mHue;
    /**
     * Thumb position along the bar, 0 to 1.
     */
    private float mPosition = 0.5f;

    private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mThumbRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mBarRect = new RectF();
    private float mThumbRadius;

    public SVBar(Context context) {
        this(context, null);
    }

    public SVBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRing.setStyle(Paint.Style.STROKE);
        mThumbRing.setColor(0xFF999999);
    }

    void setColorPicker(ColorPicker picker) {
        mPicker = picker;
    }

    void setHue(float hue) {
        mHue = hue;
        updateShader();
        invalidate();
    }

    /**
     * Places the thumb for a colour. The bar holds only colours with full saturation or full value;
     * others are placed by their value.
     */
    void setSaturationValue(float saturation, float value) {
        // Example: saturation 0.6 at value 1 gives position 0.3; value 0.4 gives 0.5 + 0.3 = 0.8,
        // whatever the saturation.
        if (value >= 1f) {
            mPosition = saturation / 2f;
        } else {
            mPosition = 0.5f + (1f - value) / 2f;
        }
        invalidate();
    }

    /**
     * The inverse of setSaturationValue: position 0.3 gives 0.6, and any position on the right
     * half gives 1.
     */
    private float getSaturation(float position) {
        return position <= 0.5f ? position * 2f : 1f;
    }

    private float getValue(float position) {
        // Position 0.8 gives 1 - 0.6 = 0.4; at exactly 0.5 both halves meet at full saturation and
        // full value.
        return position <= 0.5f ? 1f : 1f - (position - 0.5f) * 2f;
    }

    private void updateShader() {
        // Before layout the rect is empty, so the setHue call from addSVBar only stores the hue,
        // and onSizeChanged builds the shader later.
        if (mBarRect.width() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[] { mHue, 1f, 1f });
        mBarPaint.setShader(new LinearGradient(mBarRect.left, 0, mBarRect.right, 0,
                new int[] { 0xFFFFFFFF, hueColor, 0xFF000000 },
                new float[] { 0f, 0.5f, 1f }, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is inset by the thumb radius at each end, so that the thumb at position 0 or 1
        // stays inside the view.
        mThumbRadius = h / 2f - 1;
        float barHeight = h / 3f;
        // Example: for h 32 the radius is 15, and the bar runs from x 15 to w - 15 and from y
        // about 10.7 to 21.3.
        mBarRect.set(mThumbRadius, (h - barHeight) / 2f, w - mThumbRadius, (h + barHeight) / 2f);
        mThumbRing.setStrokeWidth(Math.max(1f, h / 16f));
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBarRect.width() <= 0) {
            return;
        }
        canvas.drawRect(mBarRect, mBarPaint);
        float x = mBarRect.left + mPosition * mBarRect.width();
        float y = getHeight() / 2f;
        mThumbPaint.setColor(Color.HSVToColor(new float[] {
                mHue, getSaturation(mPosition), getValue(mPosition) }));
        canvas.drawCircle(x, y, mThumbRadius * 0.8f, mThumbPaint);
        canvas.drawCircle(x, y, mThumbRadius * 0.8f, mThumbRing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            if (mBarRect.width() > 0) {
                // A touch past either end clamps to 0 or 1, so the thumb stops at white or at
                // black.
                mPosition = Math.max(0f, Math.min(1f,
                        (event.getX() - mBarRect.left) / mBarRect.width()));
                invalidate();
                if (mPicker != null) {
                    mPicker.setSaturationValue(getSaturation(mPosition), getValue(mPosition));
                }
            }
            break;
        }
        // True even before layout, so the view keeps getting the MOVE events of a drag.
        return true;
    }
}
