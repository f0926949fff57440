/*
 * Renders photos into fixed-size printable images. createCard reads a photo, picks a portrait
 * canvas of CardSpecs size or a swapped landscape one, and lets drawCard paint a white background,
 * the photo scaled and center-cropped inside the margins, and optional wrapped caption text below
 * it. Landscape results are rotated 90 degrees so every card comes back CARD_WIDTH wide and
 * CARD_HEIGHT tall. drawCase separately scales a bitmap to cover a Rect and crops the overflow
 * evenly.
 */
package com.lorsatro.diy.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lorsatro.diy.controller.RawPhotoReader;
import com.lorsatro.diy.pcard.CardSpecs;

public class DrawHelper {

    public static Bitmap createCard(String file, String content) {
        Bitmap src = RawPhotoReader.readPhoto(file, 1034);

        CardInfo info = new CardInfo();
        info.mMargin = 30;
        info.mTextHeight = 80;
        info.mTextSize = 24;

        Bitmap bitmap;
        Bitmap temp;

        // Square photos count as portrait.
        boolean isLandscape = src.getWidth() > src.getHeight() ? true : false;

        if (!isLandscape) {
            temp = Bitmap.createBitmap(CardSpecs.CARD_WIDTH, CardSpecs.CARD_HEIGHT, Bitmap.Config.ARGB_8888);

            info.mReqWidth = CardSpecs.CARD_WIDTH;
            info.mReqHeight = CardSpecs.CARD_HEIGHT;
        } else {
            temp = Bitmap.createBitmap(CardSpecs.CARD_HEIGHT, CardSpecs.CARD_WIDTH, Bitmap.Config.ARGB_8888);

            info.mReqWidth = CardSpecs.CARD_HEIGHT;
            info.mReqHeight = CardSpecs.CARD_WIDTH;
        }

        Canvas canvas = new Canvas(temp);
        drawCard(src, content, canvas, info);

        if (isLandscape) {
            int pivotX = temp.getWidth() / 2;
            int pivotY = temp.getHeight() / 2;

            Matrix matrix = new Matrix();
            // Rotating about the centre with createBitmap swaps the output size to CARD_WIDTH by
            // CARD_HEIGHT.
            matrix.setRotate(90, pivotX, pivotY);
            bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
                    temp.getHeight(), matrix, true);
            // createBitmap can return its source unchanged; recycling it then would destroy the
            // result.
            if (bitmap != temp) {
                temp.recycle();
            }
        } else {
            bitmap = temp;
        }

        return bitmap;
    }

    public static void drawCard(Bitmap src, String content, Canvas canvas,
            CardInfo info) {
        canvas.drawColor(Color.WHITE);
        int width = src.getWidth();
        int height = src.getHeight();
        // Photo box: e.g. mReqWidth 600, mReqHeight 900, margin 30 and text band 80 give 540 by
        // 790; only the top margin is subtracted from the height because the text band sits below.
        int reqWidth = info.mReqWidth - info.mMargin * 2;
        int reqHeight = info.mReqHeight - info.mMargin - info.mTextHeight;

        float radio = width * 1.f / height;
        // Caption top by default: top margin, box height, then one more margin as a gap.
        int y = reqHeight + info.mMargin * 2;

        int dx = 0;
        int dy = 0;

        Matrix matrix = new Matrix();

        canvas.save();
        canvas.translate(info.mMargin, info.mMargin);

        if (width <= height) {
            float standard = reqWidth * 1.f / reqHeight;
            float scaleRadio = reqWidth * 1.f / width;
            matrix.setScale(scaleRadio, scaleRadio);

            // Photo relatively wider than the box: at fit-to-width it is shorter than the box, so
            // it is drawn unclipped and the caption moves up. Source 800x1000 into 540x790 scales
            // by 0.675 to 675 tall, so y = 60 + 675 = 735.
            if (radio > standard) {
                canvas.drawBitmap(src, matrix, null);
                y = info.mMargin * 2 + (int) (height * scaleRadio);
            } else {
                // Taller than the box: half the excess height is shifted off the top and the clip
                // trims the rest, centring vertically.
                dy = (int) ((height * scaleRadio - reqHeight) / 2);
                matrix.postTranslate(dx, -dy);
                canvas.clipRect(0, 0, reqWidth, reqHeight);
                canvas.drawBitmap(src, matrix, null);
            }
        } else {
            float standard = reqWidth * 1.f / reqHeight;
            // Landscape source: fit width and crop vertically if narrower than the box, otherwise
            // fit height and crop horizontally.
            if (radio < standard) {
                float scaleRadio = reqWidth * 1.f / width;
                dy = (int) ((height * scaleRadio - reqHeight) / 2);
                matrix.setScale(scaleRadio, scaleRadio);
                matrix.postTranslate(dx, -dy);
            } else {
                float scaleRadio = reqHeight * 1.f / height;
                // E.g. 1200x800 into 540x790 scales by 0.9875 to 1185 wide, so dx = (1185 - 540) /
                // 2 = 322.
                dx = (int) ((width * scaleRadio - reqWidth) / 2);
                matrix.setScale(scaleRadio, scaleRadio);
                matrix.postTranslate(-dx, dy);
            }
            canvas.clipRect(0, 0, reqWidth, reqHeight);
            canvas.drawBitmap(src, matrix, null);
        }

        // Undoes the margin translation and clip so the caption is placed in full-canvas
        // coordinates.
        canvas.restore();

        // Null or empty content draws no text.
        if (!TextUtils.isEmpty(content)) {
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(info.mTextSize);
            StaticLayout layout = new StaticLayout(content, textPaint,
                    reqWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, true);

            canvas.save();
            canvas.translate(info.mMargin, y);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    public static class CaseInfo {
        public Bitmap mMaskBitmap;
        public int mReqWidth;
        public int mReqHeight;
    }

    public static void drawCase(Canvas canvas, Bitmap src, Rect rect) {
        Matrix matrix = new Matrix();

        int width = src.getWidth();
        int height = src.getHeight();

        // Adding 1 treats rect.right and rect.bottom as inclusive edges.
        int targetWidth = rect.right - rect.left + 1;
        int targetHeight = rect.bottom - rect.top + 1;

        float scaleWidth = targetWidth * 1.f / width;
        float scaleHeight = targetHeight * 1.f / height;
        int newWidth, newHeight;
        int x, y;

        canvas.save();
        canvas.translate(rect.left - 1, rect.top);
        // If width ratio is larger than height ratio
        if (scaleWidth > scaleHeight) {
            // Using the larger ratio makes the image cover the whole target; the overflowing
            // height is split equally above and below.
            matrix.setScale(scaleWidth, scaleWidth);
            newHeight = Math.round(height * scaleWidth);

            y = -(int) ((newHeight - targetHeight) / 2.f);
            matrix.postTranslate(0, y);
        } else {
            // E.g. 50x50 into a 100x200 target scales by 4 to 200 wide, and x = 50 shifts it left
            // so the middle 100 shows.
            matrix.setScale(scaleHeight, scaleHeight);
            newWidth = Math.round(width * scaleHeight);

            x = (int) ((newWidth - targetWidth) / 2.f);
            matrix.postTranslate(-x, 0);
        }

        canvas.clipRect(0, 0, targetWidth, targetHeight);

        canvas.drawBitmap(src, matrix, null);
        canvas.restore();
    }

    /**
     * Layout inputs for drawCard: canvas size, margin on each side, caption band height below the
     * photo, and caption text size.
     */
    public static class CardInfo {
        public int mReqWidth;
        public int mReqHeight;
        public int mMargin;
        public int mTextHeight;
        public float mTextSize;
    }
}
