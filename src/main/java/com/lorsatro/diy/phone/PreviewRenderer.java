/*
 * Builds the preview image for a photo template by drawing one chosen photo into each block of a
 * TempItem. Callers first call setTemplate (or restoreUris) to size the slot array. They fill
 * slots with setUri, updateUri, normalFill or shuffleFill, set the output size with init, and
 * supply decoded photos through setBitmapSource. generateBitmap then looks up each slot's bitmap
 * by uri, draws it into block i of the template with either the stored crop, rotation and mirror
 * or a centered default crop, and finally masks the whole canvas with the outline bitmap.
 */
package com.lorsatro.diy.phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.controller.BitmapManager;

import java.util.List;
import java.util.Random;

public class PreviewRenderer {

    /**
     * mRect, when set, holds a crop as fractions of the photo size in the order left, top, right,
     * bottom (see calcuCropRect); null means a centered default crop. mMirror flips the crop left
     * to right in its slot.
     */
    public static class RenderItem {

        @Expose
        public String mUri;
        @Expose
        public float[] mRect;
        @Expose
        public int mOrientation;
        @Expose
        public boolean mMirror;
        
        public String getmUri() {
			return mUri;
		}

		public void setmUri(String mUri) {
			this.mUri = mUri;
		}

		public float[] getmRect() {
			return mRect;
		}

		public void setmRect(float[] mRect) {
			this.mRect = mRect;
		}

		public int getmOrientation() {
			return mOrientation;
		}

		public void setmOrientation(int mOrientation) {
			this.mOrientation = mOrientation;
		}

		public RenderItem(String uri) {
            reset(uri);
        }

        /**
         * Clears crop, rotation and mirror together with the uri, so a photo put into a reused
         * item never inherits the previous photo's settings.
         */
        public void reset(String uri) {
            mUri = uri;
            mRect = null;
            mOrientation = 0;
            mMirror = false;
        }

        /**
         * Stores the given array reference itself, so later changes to that array show up in the
         * next render.
         */
        public void update(float[] rect, int orientation, boolean mirror) {
            mRect = rect;
            mOrientation = orientation;
            mMirror = mirror;
        }
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * DST_IN keeps what is already on the canvas only where the drawn outline is opaque, scaling
     * it by the outline's alpha.
     */
    private Xfermode mXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Index i is drawn into mTempItem.getRect(i); a null entry is an empty slot that is skipped
     * when rendering.
     */
    private RenderItem[] mItems;
    private TempItem mTempItem;
    private BitmapManager mBitmapManager;
    private Bitmap mOutlineBitmap;

    /**
     * Source rect covers the whole outline bitmap and dest rect the whole output, so the outline
     * is stretched over the full preview.
     */
    private Rect mSrcRect = new Rect();
    private Rect mDestRect = new Rect();

    private int mWidth, mHeight;
    private Matrix mPhotoMatrix = new Matrix();
    private Matrix mPreMatrix = new Matrix();
    /**
     * Keeps the last generated bitmap so recycle can free it.
     */
    Bitmap dest;

    public RenderItem[] getRenderItems() {
        return mItems;
    }

    /**
     * Leaves mTempItem unchanged; generateBitmap reads mTempItem.getRect(i) for every filled slot,
     * so the array length has to match the current template's block count.
     */
    public void restoreUris(String[] aryUris) {
        mItems = new RenderItem[aryUris.length];
        for (int i = 0; i < aryUris.length; i++) {
            if (aryUris[i] != null) {
                mItems[i] = new RenderItem(aryUris[i]);
            }
        }
    }

    /**
     * True as soon as one slot is filled; false when no slot array exists or every slot is null.
     */
    public boolean canSaveDraft() {
        boolean isOk = false;
        if (mItems != null) {
            for (RenderItem item : mItems) {
                if (item != null) {
                    isOk = true;
                    break;
                }
            }
        }
        return isOk;
    }

    /**
     * True only when no slot is empty; a null or zero-length slot array also gives true.
     */
    public boolean canAddToCart() {
        if (mItems != null) {
            for (RenderItem item : mItems) {
                if (item == null) {
                    return false;
                }
            }
        }

        return true;
    }

    public void setBitmapSource(BitmapManager bitmapManager) {
        mBitmapManager = bitmapManager;
    }

    /**
     * Both sizes must be nonzero before generateBitmap, which otherwise returns null.
     */
    public void init(int width, int height) {
        mWidth = width;
        mHeight = height;
        mDestRect.set(0, 0, width, height);
    }

    /**
     * Returns null for an empty slot, a missing array or a pos at or past the end; a negative pos
     * is not checked.
     */
    public String getUrlByPos(int pos) {
        return (mItems != null && mItems.length > pos && mItems[pos] != null ? mItems[pos].mUri
                : null);
    }

    /**
     * Frees the last rendered bitmap, so anyone still holding it can no longer draw it.
     */
    public void recycle() {
        if (dest != null && !dest.isRecycled())
            dest.recycle();
    }

    /**
     * The old outline is recycled before it is replaced; passing null just removes the mask.
     */
    public void setOutline(Bitmap outline) {
        if (mOutlineBitmap != null && !mOutlineBitmap.isRecycled()) {
            mOutlineBitmap.recycle();
            mOutlineBitmap = null;
        }

        if (outline != null) {
            mOutlineBitmap = outline;
            mSrcRect.set(0, 0, outline.getWidth(), outline.getHeight());
        }
    }

    /**
     * Discards all earlier choices: the new array has one null slot per template block.
     */
    public void setTemplate(TempItem temp) {
        mTempItem = temp;
        mItems = new RenderItem[temp.getBlockCount()];
    }

    /**
     * Requires a slot array from setTemplate or restoreUris; empty slots give null entries.
     */
    public String[] getTempUris() {
        String[] uris = new String[mItems.length];
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i] != null)
                uris[i] = mItems[i].mUri;
        }
        return uris;
    }

    /**
     * An existing item is reused through reset, so its crop, rotation and mirror are cleared.
     */
    public void setUri(int pos, String uri) {

        if (mItems[pos] == null) {
            mItems[pos] = new RenderItem(uri);
        } else {
            mItems[pos].reset(uri);
        }

    }

    /**
     * reset followed by update, so every field of the item comes from these arguments.
     */
    public void updateUri(int pos, String uri, float[] rect, int orientation, boolean mirror) {
        if (mItems[pos] == null) {
            mItems[pos] = new RenderItem(uri);
        } else {
            mItems[pos].reset(uri);
        }
        mItems[pos].update(rect, orientation, mirror);
    }

    /**
     * Each slot gets an independently chosen random photo, so repeats are possible; with 3 slots
     * and 2 photos all three may show the same one. Null or empty lists leave the slots untouched.
     */
    public void shuffleFill(List<String> selPhots) {
        if (selPhots == null) {
            return;
        }

        int size = selPhots.size();
        if (size == 0) {
            return;
        }

        Random rd = new Random();
        for (int i = 0; i < mItems.length; i++) {

            int pos = rd.nextInt(size);
            if (size <= pos) {
                return;
            }

            mItems[i] = new RenderItem(selPhots.get(pos));
        }

    }

    /**
     * Fills slots round-robin: 5 slots with photos [a, b] become a, b, a, b, a. With an empty
     * list, pos 0 equals the size, is reset to 0 and then fails the size check, so nothing
     * changes.
     */
    public void normalFill(List<String> selPhots) {
        if (selPhots == null || mItems == null) {
            return;
        }

        int pos = 0;
        for (int i = 0; i < mItems.length; i++) {

            if (pos == selPhots.size()) {
                pos = 0;
            }
            if (selPhots.size() <= pos) {
                return;
            }

            mItems[i] = new RenderItem(selPhots.get(pos++));
        }

    }

    public Bitmap generateBitmap() {
        if (mWidth == 0|| mHeight == 0) {
            return null;
        }
        
        // A fresh bitmap is created on every call; the previous one is not recycled here.
        dest =null;
        dest = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        for (int i = 0; i < mItems.length; i++) {
            RenderItem renderItem = mItems[i];
            // A missing bitmap manager skips every photo, but the outline mask is still applied.
            if (renderItem == null || mBitmapManager == null) {
                continue;
            }

            Bitmap photo = mBitmapManager.get(renderItem.mUri);
            if (photo == null || photo.isRecycled()) {
                continue;
            }

            Rect rect = mTempItem.getRect(i);
            // Rotates the photo about its own center, then shifts it so the rotated image starts
            // at the origin. For 90 or 270 degrees width and height swap; a 400x300 photo has
            // center (200, 150), and after rotating it is moved by (150, 200), giving a 300x400
            // image.
            if (renderItem.mRect != null) {
                float px = photo.getWidth() / 2.0f;
                float py = photo.getHeight() / 2.0f;
                mPhotoMatrix.setTranslate(-px, -py);
                mPhotoMatrix.postRotate(renderItem.mOrientation);
                if (renderItem.mOrientation % 180 == 0) {
                    mPhotoMatrix.postTranslate(px, py);
                } else {
                    mPhotoMatrix.postTranslate(py, px);
                }
                canvas.save();
                // Clipping keeps the stretched or mirrored photo from spilling into neighbouring
                // blocks.
                canvas.clipRect(rect);
                // FILL maps the crop exactly onto the block, stretching if their aspect ratios
                // differ.
                mPreMatrix.setRectToRect(calcuCropRect(photo, renderItem.mRect),
                        new RectF(rect), Matrix.ScaleToFit.FILL);
                mPhotoMatrix.postConcat(mPreMatrix);
                if (renderItem.mMirror) {
                    // Mirrors about the block center, so the image flips in place inside its own
                    // slot.
                    mPhotoMatrix.postScale(-1, 1, rect.exactCenterX(), rect.exactCenterY());
                }
                canvas.drawBitmap(photo, mPhotoMatrix, mPaint);
                canvas.restore();
            } else {               
                // With no stored crop, the centered crop matching the block's aspect ratio is
                // drawn straight into the block.
                Rect src = calcuDefaultRect(photo, rect);
                canvas.drawBitmap(photo, src, rect, mPaint);
            }
            
        }

        if (mOutlineBitmap != null && !mOutlineBitmap.isRecycled()) {
            // The transfer mode is cleared right after, so later draws with the shared paint are
            // not masked.
            mPaint.setXfermode(mXferMode);
            canvas.drawBitmap(mOutlineBitmap, mSrcRect, mDestRect, mPaint);
            mPaint.setXfermode(null);
        }

        return dest;
    }

    /**
     * Scales the fractions by the photo's pixel size; {0.25, 0, 0.75, 1} on an 800x600 photo gives
     * (200, 0, 600, 600).
     */
    public static RectF calcuCropRect(Bitmap photo, float[] normalRect) {
        int nWidth = photo.getWidth();
        int nHeight = photo.getHeight();
        return new RectF(normalRect[0] * nWidth, normalRect[1] * nHeight, normalRect[2] * nWidth,
                normalRect[3] * nHeight);

    }

    /**
     * Returns the largest centered part of the photo with the block's aspect ratio. For a 400x300
     * photo and a 200x100 block, the block is wider, so newHeight = 400 / 2 = 200, py = 50 and the
     * result is (0, 50, 400, 250).
     */
    public static Rect calcuDefaultRect(Bitmap photo, Rect blockRect) {
        float photoRatio = photo.getWidth() / (float) photo.getHeight();
        float blockRatio = blockRect.width() / (float) blockRect.height();
        Rect rect;
        if (blockRatio > photoRatio) {
            // block比photo更"扁"——裁去photo的上下
            float newHeight = photo.getWidth() / blockRatio;
            int py = (int) ((photo.getHeight() - newHeight) / 2.0f);
            rect = new Rect(0, py, photo.getWidth(), photo.getHeight() - py);
        } else {
            // block比photo更"窄"——裁去photo的左右
            float newWidth = photo.getHeight() * blockRatio;
            int px = (int) ((photo.getWidth() - newWidth) / 2.0f);
            rect = new Rect(px, 0, photo.getWidth() - px, photo.getHeight());
        }
        return rect;
    }

}
