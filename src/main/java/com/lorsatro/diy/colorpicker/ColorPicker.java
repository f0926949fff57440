package com.lorsatro.diy.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue wheel: a ring of every hue with a pointer on the chosen one, and the current colour in the
 * middle. An SVBar added with addSVBar sets saturation and value. Every change, from a drag or from
 * setColor, is reported to the OnColorChangedListener.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        public void onColorChanged(int color);
    }

    /**
     * Hues clockwise from the right-hand side: red, magenta, blue, cyan, green, yellow, red. So the
     * hue at a point is its counter-clockwise angle.
     */
    private static final int[] HUE_COLORS = new int[] {
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
            0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
    };
    private static final int DEFAULT_SIZE_DP = 200;

    private float[] mHsv = new float[] { 0f, 1f, 1f };
    private SVBar mSVBar;
    private OnColorChangedListener mListener;

    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCx, mCy, mRadius, mRingWidth;
    private boolean mDragging;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mPointerPaint.setStyle(Paint.Style.STROKE);
        mPointerPaint.setColor(0xFFFFFFFF);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Links the bar to this wheel: the bar shows the wheel's hue and sets its saturation and value.
     */
    public void addSVBar(SVBar bar) {
        mSVBar = bar;
        mSVBar.setColorPicker(this);
        mSVBar.setHue(mHsv[0]);
        mSVBar.setSaturationValue(mHsv[1], mHsv[2]);
    }

    public int getColor() {
        return Color.HSVToColor(mHsv);
    }

    /**
     * Moves the pointer and the bar to color (alpha ignored) and reports it.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, mHsv);
        if (mSVBar != null) {
            mSVBar.setHue(mHsv[0]);
            mSVBar.setSaturationValue(mHsv[1], mHsv[2]);
        }
        changed();
    }

    /**
     * Called by the SVBar while it is dragged.
     */
    void setSaturationValue(float saturation, float value) {
        mHsv[1] = saturation;
        mHsv[2] = value;
        changed();
    }

    private void changed() {
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        // The wheel is round, so the smaller side wins when neither is fixed.
        size = Math.min(width, height);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = size;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = size;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCx = w / 2f;
        mCy = h / 2f;
        float outer = Math.min(w, h) / 2f;
        mRingWidth = outer / 5f;
        mRadius = outer - mRingWidth / 2f;
        mRingPaint.setShader(new SweepGradient(mCx, mCy, HUE_COLORS, null));
        mRingPaint.setStrokeWidth(mRingWidth);
        mPointerPaint.setStrokeWidth(mRingWidth / 6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius <= 0) {
            return;
        }
        canvas.drawCircle(mCx, mCy, mRadius, mRingPaint);
        mCenterPaint.setColor(getColor());
        canvas.drawCircle(mCx, mCy, mRadius * 0.55f, mCenterPaint);

        double angle = Math.toRadians(-mHsv[0]);
        float px = (float) (mCx + mRadius * Math.cos(angle));
        float py = (float) (mCy + mRadius * Math.sin(angle));
        canvas.drawCircle(px, py, mRingWidth / 2f, mPointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mCx;
        float dy = event.getY() - mCy;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Only a touch on the ring (with half a ring of slack) starts a drag.
            double distance = Math.sqrt(dx * dx + dy * dy);
            mDragging = Math.abs(distance - mRadius) <= mRingWidth;
            if (!mDragging) {
                return false;
            }
            // fall through
        case MotionEvent.ACTION_MOVE:
            if (mDragging) {
                float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
                mHsv[0] = hue < 0 ? hue + 360f : hue;
                if (mSVBar != null) {
                    mSVBar.setHue(mHsv[0]);
                }
                changed();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            break;
        }
        return true;
    }
}
