/*
 * Shows one sticker, an image or rendered text, as a square view in a FrameLayout that the user
 * can drag, resize, delete or edit by touch. The view is centred in its parent and moved through
 * margins, so its position is an offset from the centre; getStickerInfo and the StickerInfo
 * constructor convert between that offset and the absolute left and top. Touch down picks a mode
 * from the corner hit: top-left removes, top-right edits text, bottom-right resizes, and anywhere
 * else drags. While selected, onDraw outlines the view and draws corner buttons, and a delayed
 * task clears the selection three seconds after the last touch ends.
 */
package com.lorsatro.diy.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsatro.diy.components.bitmap.BitmapUtil;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StickerView extends ImageView implements View.OnTouchListener {

    private Bitmap close;
    private Paint stroke_paint;
    private Rect src;
    private Rect dst;
    private Paint circle_paint;
    private int _xDelta;
    private int _yDelta;
    private Bitmap scale;
    private Handler mHandler = new Handler();
    /**
     * Milliseconds after a touch ends before the selection is cleared.
     */
    private static final int delay = 3000;
    /**
     * Posted from init and on touch up or cancel, and removed on touch down, so a held touch keeps
     * the sticker selected. The cast requires the view's context to be an Activity.
     */
    private Runnable mUnSelectedRunnable = new Runnable() {
        @Override
        public void run() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSelected(false);
                }
            });

        }
    };
    /**
     * Initial side of the view in pixels; also the side of the text bitmap.
     */
    public static final int width = FastMath.dp2px(100);
    public static final int button_w = FastMath.dp2px(24);
    /**
     * The border is drawn at this inset, so each corner button, button_w wide, straddles it.
     */
    public static final int button_half_w = FastMath.dp2px(12);
    private static final int stroke_w = FastMath.dp2px(1);
    int centerX, centerY;
    /**
     * Rotation in degrees, restored from StickerInfo and used to counter-rotate the button icons.
     */
    private float degreeDelta = 0;
    /**
     * These three modes are chosen on touch down by the corner hit and cleared on up and cancel.
     */
    private boolean isZoom = false;
    private boolean isRemove = false;
    private boolean isEdit = false;
    private String raw;
    private String text;
    private int color;
    private float textSize;
    private Bitmap edit;
    private Bitmap mText;
    private Bitmap mSticker;

    private OnEditListener mListener;

    /**
     * Image-only sticker: text is null, so renderTextBitmap does nothing and no edit button is
     * drawn.
     */
    public StickerView(Context context, String raw) {
        this(context, raw, null, 0, 0f);
    }

    /**
     * Text-only sticker: the empty raw skips image loading, and the text is rendered as the image.
     */
    public StickerView(Context context, String text, int color, float textSize) {
        this(context, "", text, color, textSize);
    }

    /**
     * Turns the saved absolute left and top into offsets from the parent's centre: margin = left -
     * frameWidth/2 + previewWidth/2. For example, left 500 in a 1000-wide frame with a 200-wide
     * preview gives 500 - 500 + 100 = 100, and centring then places the view at 400 + 100 = 500.
     */
    public StickerView(Context context, Sticker.StickerInfo info) {
        this(context, info.raw, info.text, info.color, info.textSize);
        init();
        // init has just set these params, so the cast to FrameLayout.LayoutParams holds.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        int leftMargin = info.leftMargin - (info.frameWidth >> 1) + (info.previewWidth >> 1);
        int topMargin = info.topMargin - (info.frameHeight >> 1) + (info.previewHeight >> 1);
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.width = info.previewWidth;
        lp.height = info.previewHeight;
        setRotation(info.degree);
        degreeDelta = info.degree;
        this.setLayoutParams(lp);
        renderTextBitmap();
    }

    public StickerView(Context context, String raw, String text, int color, float textSize) {
        super(context);
        this.raw = raw;
        this.text = text;
        this.color = color;
        this.textSize = textSize;
        // A raw starting with / is read as a file, and any other raw longer than one character as
        // an asset path. A failed decode leaves mSticker null and the image unset, and the asset
        // stream is closed even if decoding throws.
        if (raw != null && raw.length() > 1) {
            try {
                if (raw.startsWith("/")) {
                    mSticker = BitmapUtil.decodeBitmapFromFile(new File(raw), 320, 320);
                } else {
                    InputStream in = context.getResources().getAssets().open(raw);
                    try {
                        mSticker = BitmapUtil.decodeFromStream(in, 2);
                    } finally {
                        in.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mSticker != null) {
                setImageBitmap(mSticker);
            }
        }
        init();
        renderTextBitmap();
    }

    private void init() {

        // Square params centred in the parent; later moves change only the margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
        lp.gravity = Gravity.CENTER;
        this.setLayoutParams(lp);
        this.setOnTouchListener(this);
        this.setPadding(button_half_w, button_half_w, button_half_w, button_half_w);

        stroke_paint = new Paint();
        stroke_paint.setAntiAlias(true);
        stroke_paint.setColor(Color.YELLOW);
        stroke_paint.setStrokeWidth(stroke_w);
        stroke_paint.setStyle(Paint.Style.STROKE);

        circle_paint = new Paint();
        circle_paint.setColor(Color.RED);

        close = BitmapFactory.decodeResource(getResources(), R.drawable.icon_close);
        scale = BitmapFactory.decodeResource(getResources(), R.drawable.icon_scale);
        edit = BitmapFactory.decodeResource(getResources(), R.drawable.icon_edit);

        // Icons are drawn from their top-left 38 by 38 pixels, scaled to the button size.
        src = new Rect(0, 0, 38, 38);
        dst = new Rect(0, 0, button_w, button_w);

        mHandler.postDelayed(mUnSelectedRunnable, delay);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The parent must be a FrameLayout; its size bounds dragging and is saved in StickerInfo.
     */
    private int getParentWidth() {
        return ((FrameLayout) getParent()).getWidth();
    }

    private int getParentHeight() {
        return ((FrameLayout) getParent()).getHeight();
    }

    /**
     * Records the absolute left and top in the parent, which the StickerInfo constructor turns
     * back into centre offsets, along with the current rotation.
     */
    public Sticker.StickerInfo getStickerInfo() {
        Sticker.StickerInfo info = new Sticker.StickerInfo();
        info.degree = degreeDelta;
        info.frameHeight = getParentHeight();
        info.frameWidth = getParentWidth();
        info.raw = raw;
        info.previewHeight = getHeight();
        info.previewWidth = getWidth();
        info.leftMargin = this.getLeft();
        info.topMargin = this.getTop();
        info.text = text;
        info.color = color;
        info.textSize = textSize;
        return info;
    }

    /**
     * Draws the text centred on a transparent width-by-width bitmap, using textSize as pixels, and
     * sets it as the image. A null text leaves the image unchanged.
     */
    public void renderTextBitmap() {

        if (text != null) {
            mText = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mText);
            TextPaint tp = new TextPaint();
            tp.setTextSize(textSize);
            tp.setAntiAlias(true);
            tp.setColor(color);

            StaticLayout layout = new StaticLayout(text, tp, c.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
            // Subtraction binds tighter than the shift, so y = (canvas height - layout height) /
            // 2, e.g. (200 - 80) >> 1 = 60. Text taller than the bitmap gets a negative y and is
            // clipped at both ends.
            int y = c.getHeight() - layout.getHeight() >> 1;
            c.translate(0, y);
            layout.draw(c);
            this.setImageBitmap(mText);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An unselected sticker asks its StickerLayout parent to make it current before handling
        // the event.
        if (!this.isSelected()) {
            ((StickerLayout) this.getParent()).setCurrentSticker(v);
        }
        // Raw coordinates are screen-based and drive dragging; view coordinates drive the corner
        // hit tests.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        final int eX = (int) event.getX();
        final int eY = (int) event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mUnSelectedRunnable);

                // Each corner test uses a button_w square; the squares overlap only when the view
                // is narrower than two buttons.
                if (eX > v.getWidth() - button_w && eY > v.getHeight() - button_w) {
                    isZoom = true;
                }

                if (eX < button_w && eY < button_w) {
                    isRemove = true;
                }
                if (eX > v.getWidth() - button_w && eY < button_w) {
                    isEdit = true;
                }
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                // Offset between the finger and the margin, kept so the sticker follows the finger
                // without jumping.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                int[] cood = new int[2];
                ((View) v.getParent()).getLocationOnScreen(cood);
                centerX = cood[0] + (int) (v.getX() + v.getWidth() / 2);
                centerY = cood[1] + (int) (v.getY() + v.getHeight() / 2);
                break;
            case MotionEvent.ACTION_UP:
                // Acts only if the finger is released in the corner it went down in, so sliding
                // away cancels the action.
                if (isRemove && eX < button_w && eY < button_w) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                if (isEdit && eX > v.getWidth() - button_w && eY < button_w) {
                    if (text != null && mListener != null) {
                        mListener.onEdit(this);
                    }
                }
                isZoom = false;
                isRemove = false;
                isEdit = false;
                mHandler.postDelayed(mUnSelectedRunnable, delay);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // No moving or resizing while a remove or edit press is active.
                if (isRemove || isEdit) {
                    invalidate();
                    return true;
                }

                if (isZoom) {
                    // s = sqrt(d1 / d) scales the base side of 200 by the finger's distance from
                    // the centre. With button_half_w 24, d = 176 * 176 >> 1 = 15488. A finger 120
                    // px right of and below the centre gives d1 = 28800, s ≈ 1.364 and a side of
                    // about 272.
                    float d = ((200 - button_half_w) * (200 - button_half_w)) >> 1;
                    float d1 = (eX - (v.getWidth() >> 1)) * (eX - (v.getWidth() >> 1)) + (eY - (v.getHeight() >> 1))
                            * (eY - (v.getHeight() >> 1));
                    // Moves within about 44 px of the centre (d1 below 2000) are ignored, so with
                    // that button size a resize never sets a side below about 72 px.
                    if (d1 < 2000) {
                        return true;
                    }
                    float s = (float) Math.sqrt(d1 / d);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // Width and height get the same value, so the view stays square.
                    layoutParams.width = (int) (200 * s);
                    layoutParams.height = (int) (200 * s);
                    v.setLayoutParams(layoutParams);
                } else {
                    int leftmargin = X - _xDelta;
                    int topmargin = Y - _yDelta;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // This limit leaves at least button_w of the view inside the parent, e.g.
                    // parent 1000, view 200 and button_w 48 allow margins up to 500 + 100 - 48 =
                    // 552. A move past it is dropped, not clamped.
                    int paddingW = (getParentWidth() >> 1) + (layoutParams.width >> 1) - button_w;
                    int paddingH = (getParentHeight() >> 1) + (layoutParams.width >> 1) - button_w;
                    if (topmargin < -paddingH || topmargin > paddingH || leftmargin < -paddingW || leftmargin > paddingW) {
                        return true;
                    }
                    layoutParams.leftMargin = leftmargin;
                    layoutParams.topMargin = topmargin;
                    v.setLayoutParams(layoutParams);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isZoom = false;
                isRemove = false;
                isEdit = false;
                mHandler.postDelayed(mUnSelectedRunnable, delay);
                break;

        }

        invalidate();
        return true;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The border is inset by half a button, and the icons go in the corners: close, scale and,
        // for text stickers only, edit.
        if (isSelected()) {
            canvas.drawRect(button_half_w, button_half_w, canvas.getWidth() - button_half_w,
                    canvas.getWidth() - button_half_w, stroke_paint);

            canvas.save();
            // Each icon is rotated by -degreeDelta around its own centre, so it stays upright
            // while setRotation turns the whole view.
            canvas.rotate(-degreeDelta, button_half_w, button_half_w);
            canvas.drawBitmap(close, src, dst, null);

            canvas.restore();

            canvas.save();
            canvas.translate(canvas.getWidth() - button_w, canvas.getHeight() - button_w);
            canvas.rotate(-degreeDelta, button_half_w, button_half_w);
            canvas.drawBitmap(scale, src, dst, null);
            canvas.restore();

            if (text != null) {
                canvas.save();
                canvas.translate(canvas.getWidth() - button_w, 0);
                canvas.rotate(-degreeDelta, button_half_w, button_half_w);
                canvas.drawBitmap(edit, src, dst, null);
                canvas.restore();
            }
        }

    }

    /**
     * Called on touch up in the edit corner, and only for text stickers.
     */
    public void setOnEditListener(OnEditListener listener) {
        mListener = listener;
    }

    public interface OnEditListener {
        public void onEdit(StickerView sticker);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }
}
