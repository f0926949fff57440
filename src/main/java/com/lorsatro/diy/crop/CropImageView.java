package com.lorsatro.diy.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo fitted into the view, turned by getRotatedDegrees() and optionally mirrored, under
 * a crop frame of a fixed aspect ratio. Dragging inside the frame moves it, dragging a corner
 * resizes it; it never leaves the photo.
 * <p>
 * getActualCropRect() gives the frame in pixels of the turned photo: the bitmap rotated about its
 * centre and moved back to the origin, so a 800x600 bitmap turned by 90 degrees spans 600x800.
 * The mirror is undone, so the rect covers the pixels that were framed. PreviewRenderer turns the
 * photo the same way before it maps the rect onto a slot, and mirrors it there.
 */
public class CropImageView extends ImageView {

    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    private Bitmap mBitmap;
    private int mDegrees;
    private boolean mMirror;
    private float mAspectX, mAspectY;

    /**
     * Bitmap to the turned (and mirrored) photo at the origin.
     */
    private Matrix mBaseMatrix = new Matrix();
    /**
     * Turned photo to the view: scaled to fit and centred.
     */
    private Matrix mDisplayMatrix = new Matrix();
    private Matrix mViewMatrix = new Matrix();
    private RectF mImageRect = new RectF();
    private RectF mCropRect = new RectF();

    private Paint mMaskPaint = new Paint();
    private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mHandleSize;

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;
    private float mAnchorX, mAnchorY;
    private int mDirX, mDirY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        float density = getResources().getDisplayMetrics().density;
        mHandleSize = 24 * density;
        mMaskPaint.setColor(MASK_COLOR);
        mFramePaint.setColor(FRAME_COLOR);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    /**
     * Shows a new photo unturned and unmirrored, with the largest frame that fits, centred.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        mDegrees = 0;
        mMirror = false;
        updateMatrix();
        resetCropRect();
    }

    /**
     * The frame keeps width : height = x : y. It is reset to the largest such frame, centred.
     */
    public void setAspectRatio(float x, float y) {
        mAspectX = x;
        mAspectY = y;
        resetCropRect();
    }

    /**
     * Turns the photo clockwise by degrees (a multiple of 90) and resets the frame.
     */
    public void rotateImage(int degrees) {
        mDegrees = ((mDegrees + degrees) % 360 + 360) % 360;
        updateMatrix();
        resetCropRect();
    }

    /**
     * Flips the photo left to right as shown. The frame stays where it is.
     */
    public void mirrorImage() {
        mMirror = !mMirror;
        updateMatrix();
    }

    public int getRotatedDegrees() {
        return mDegrees;
    }

    public boolean isMirrorImage() {
        return mMirror;
    }

    /**
     * The matrix the bitmap is drawn with: turn, mirror, fit.
     */
    public Matrix getvmMatrix() {
        return new Matrix(mViewMatrix);
    }

    /**
     * The frame in pixels of the turned photo (see the class comment); empty before a photo is
     * laid out.
     */
    public RectF getActualCropRect() {
        RectF rect = new RectF();
        if (mBitmap == null || mCropRect.isEmpty()) {
            return rect;
        }
        Matrix inverse = new Matrix();
        mDisplayMatrix.invert(inverse);
        inverse.mapRect(rect, mCropRect);
        float width = getRotatedWidth();
        float height = getRotatedHeight();
        if (mMirror) {
            float left = width - rect.right;
            rect.right = width - rect.left;
            rect.left = left;
        }
        rect.intersect(0, 0, width, height);
        return rect;
    }

    private int getRotatedWidth() {
        return mDegrees % 180 == 0 ? mBitmap.getWidth() : mBitmap.getHeight();
    }

    private int getRotatedHeight() {
        return mDegrees % 180 == 0 ? mBitmap.getHeight() : mBitmap.getWidth();
    }

    private void updateMatrix() {
        mImageRect.setEmpty();
        if (mBitmap == null) {
            return;
        }
        int rw = getRotatedWidth();
        int rh = getRotatedHeight();
        mBaseMatrix.setTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        mBaseMatrix.postRotate(mDegrees);
        if (mMirror) {
            mBaseMatrix.postScale(-1, 1);
        }
        mBaseMatrix.postTranslate(rw / 2f, rh / 2f);

        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (vw > 0 && vh > 0) {
            float scale = Math.min(vw / rw, vh / rh);
            mDisplayMatrix.setScale(scale, scale);
            mDisplayMatrix.postTranslate(getPaddingLeft() + (vw - rw * scale) / 2,
                    getPaddingTop() + (vh - rh * scale) / 2);
            mImageRect.set(0, 0, rw, rh);
            mDisplayMatrix.mapRect(mImageRect);
        }
        mViewMatrix.set(mBaseMatrix);
        mViewMatrix.postConcat(mDisplayMatrix);
        setImageMatrix(mViewMatrix);
        invalidate();
    }

    private void resetCropRect() {
        mCropRect.setEmpty();
        if (!mImageRect.isEmpty()) {
            float w = mImageRect.width();
            float h = mImageRect.height();
            if (mAspectX > 0 && mAspectY > 0) {
                float ratio = mAspectX / mAspectY;
                if (w / ratio <= h) {
                    h = w / ratio;
                } else {
                    w = h * ratio;
                }
            }
            float left = mImageRect.centerX() - w / 2;
            float top = mImageRect.centerY() - h / 2;
            mCropRect.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
        resetCropRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropRect.isEmpty()) {
            return;
        }
        // Darken everything outside the frame.
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mMaskPaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mMaskPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mMaskPaint);
        canvas.drawRect(mCropRect, mFramePaint);
        float s = mHandleSize / 3;
        canvas.drawRect(mCropRect.left - s / 2, mCropRect.top - s / 2, mCropRect.left + s / 2, mCropRect.top + s / 2, mFramePaint);
        canvas.drawRect(mCropRect.right - s / 2, mCropRect.top - s / 2, mCropRect.right + s / 2, mCropRect.top + s / 2, mFramePaint);
        canvas.drawRect(mCropRect.left - s / 2, mCropRect.bottom - s / 2, mCropRect.left + s / 2, mCropRect.bottom + s / 2, mFramePaint);
        canvas.drawRect(mCropRect.right - s / 2, mCropRect.bottom - s / 2, mCropRect.right + s / 2, mCropRect.bottom + s / 2, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mMode = MODE_NONE;
            if (mCropRect.isEmpty()) {
                return false;
            }
            boolean nearLeft = Math.abs(x - mCropRect.left) <= mHandleSize;
            boolean nearRight = Math.abs(x - mCropRect.right) <= mHandleSize;
            boolean nearTop = Math.abs(y - mCropRect.top) <= mHandleSize;
            boolean nearBottom = Math.abs(y - mCropRect.bottom) <= mHandleSize;
            if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                // A corner: the opposite corner stays put.
                mDirX = nearRight ? 1 : -1;
                mDirY = nearBottom ? 1 : -1;
                mAnchorX = mDirX > 0 ? mCropRect.left : mCropRect.right;
                mAnchorY = mDirY > 0 ? mCropRect.top : mCropRect.bottom;
                mMode = MODE_RESIZE;
            } else if (mCropRect.contains(x, y)) {
                mMode = MODE_MOVE;
            } else {
                return false;
            }
            mLastX = x;
            mLastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mMode == MODE_MOVE) {
                moveBy(x - mLastX, y - mLastY);
            } else if (mMode == MODE_RESIZE) {
                resizeTo(x, y);
            }
            mLastX = x;
            mLastY = y;
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mMode = MODE_NONE;
            break;
        }
        return true;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
        dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
        mCropRect.offset(dx, dy);
    }

    /**
     * Sizes the frame from the anchor to (x, y), keeping the aspect ratio, no smaller than a
     * handle and no larger than the photo allows on that side.
     */
    private void resizeTo(float x, float y) {
        float maxW = mDirX > 0 ? mImageRect.right - mAnchorX : mAnchorX - mImageRect.left;
        float maxH = mDirY > 0 ? mImageRect.bottom - mAnchorY : mAnchorY - mImageRect.top;
        float w = Math.max(mHandleSize, mDirX * (x - mAnchorX));
        float h = Math.max(mHandleSize, mDirY * (y - mAnchorY));
        if (mAspectX > 0 && mAspectY > 0) {
            float ratio = mAspectX / mAspectY;
            w = Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        float left = mDirX > 0 ? mAnchorX : mAnchorX - w;
        float top = mDirY > 0 ? mAnchorY : mAnchorY - h;
        mCropRect.set(left, top, left + w, top + h);
    }
}
