/*
 * Describes one sticker, either an image (raw path plus title) or text (string, pixel size,
 * color), and getView builds the matching StickerView. StickerInfo is the serialised form of a
 * placed sticker's geometry and content. The static draw renders one StickerInfo onto a canvas,
 * scaling from the editing frame's size to the canvas size.
 */
package com.lorsatro.diy.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.components.bitmap.BitmapUtil;
import com.lorsatro.diy.model.StickerItem;
import com.lorsatro.mall.imge.WgcApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Sticker {
	public static class StickerInfo {
		@Expose
		public String shellUrl;
		@Expose
		public String raw;
		@Expose
		public String text;

		@Expose
		public int leftMargin;
		@Expose
		public int topMargin;
		@Expose
		public float degree;

		@Expose
		public int previewWidth;
		@Expose
		public int previewHeight;

		/**
		 * Size of the editing frame the preview numbers were measured in. draw divides by it, so a
		 * zero here makes the scale infinite.
		 */
		@Expose
		public int frameWidth;
		@Expose
		public int frameHeight;

		@Expose
		public int color;
		@Expose
		public float textSize;
	}

	private String raw;
	private String title;
	private String text;
	private int type;
	private int color;
	private float textSize;

	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_TEXT = 1;

	public Sticker(String raw, String title) {
		this.raw = raw;
		this.title = title;
		type = TYPE_IMAGE;
	}

	public Sticker(String text, float px, int color) {
		this.text = text;
		this.textSize = px;
		this.color = color;
		type = TYPE_TEXT;
	}

	/**
	 * The title joins group id and item id with an underscore, for example group 3, item 12 gives
	 * "3_12".
	 */
	public Sticker(StickerItem item) {
		raw = item.getRaw();
		title = item.getGroupId() + "_" + item.getId();
		type = TYPE_IMAGE;
	}

	public View getView(Context context) {
		View v;
		if (type == TYPE_IMAGE) {
			v = new StickerView(context, raw);
		} else {
			v = new StickerView(context, text, color, textSize);
		}
		return v;
	}

	public View getView(Context context, StickerView.OnEditListener listener) {
		StickerView v;
		if (type == TYPE_IMAGE) {
			v = new StickerView(context, raw);
		} else {
			v = new StickerView(context, text, color, textSize);
		}
		v.setOnEditListener(listener);
		return v;
	}

	public String getTitle() {
		return title;
	}

	public String getRaw() {
		return raw;
	}

	/**
	 * Draws the sticker onto the canvas, scaling its preview geometry from the frame size to the canvas size.
	 */
	public static void draw(Canvas canvas, StickerInfo info) {
		// Scale factors from frame to canvas. For example, a canvas 1080 wide over a frame 540
		// wide gives dw = 2.0.
		double dw = (double) canvas.getWidth() / info.frameWidth;
		double dh = (double) canvas.getHeight() / info.frameHeight;
		int width = info.previewWidth;
		int height = info.previewHeight;
		Bitmap sticker = null;
		// A raw starting with "/" is read as a file path, and anything else is opened from assets.
		// An IOException leaves sticker null, so nothing is drawn.
		if (info.raw != null) {
			try {
				// absolute paths are files, everything else is an asset
				if (info.raw.startsWith("/")) {
					sticker = BitmapUtil.decodeBitmapFromFile(new File(info.raw), 0, 0);
				} else {
					InputStream in = WgcApp.getInstance().getResources().getAssets().open(info.raw);
					try {
						sticker = BitmapUtil.decodeFromStream(in, 1);
					} finally {
						in.close();
					}
				}
			} catch (IOException e) {
			}
		}
		// Text is checked after the image, so when both are set the text bitmap is the one drawn.
		if (info.text != null) {
			// A square side equal to the scaled preview width minus one button width. For example,
			// previewWidth 300, button_w 40 and dw 2 give 520.
			int w = (int) ((double) width * dw - (double) StickerView.button_w * dw);
			sticker = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(sticker);
			// Scales the stored size by bitmap width over StickerView.width, so the text fills the
			// bitmap as it filled the preview.
			float textSize = info.textSize * ((float) c.getWidth() / StickerView.width);
			String temp = info.text;
			TextPaint tp = new TextPaint();
			tp.setTextSize(textSize);
			tp.setAntiAlias(true);
			tp.setColor(info.color);

			StaticLayout layout = new StaticLayout(temp, tp, c.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
			c.save();
			// center the text vertically
			int y = c.getHeight() - layout.getHeight() >> 1;
			c.translate(0, y);
			layout.draw(c);
			c.restore();
		}

		if (sticker != null) {
			Rect src = new Rect(0, 0, sticker.getWidth(), sticker.getHeight());
			// The destination is one scaled button width smaller than the preview in each axis. A
			// square text bitmap is stretched when the preview is not square.
			Rect dst = new Rect(0, 0, (int) ((double) width * dw - (double) StickerView.button_w * dw),
					(int) ((double) height * dh - (double) StickerView.button_w * dh));
			canvas.save();
			// Shifts by half a scaled button width on each axis, matching the button width taken
			// off the destination size.
			canvas.translate((int) ((double) info.leftMargin * dw + (double) StickerView.button_half_w * dw),
					(int) ((double) info.topMargin * dh + (double) StickerView.button_half_w * dh));
			// Rotates about the centre of the scaled preview box, measured from the translated
			// origin.
			canvas.rotate(info.degree, (int) ((double) info.previewWidth * dw / 2), (int) ((double) info.previewHeight * dh / 2));
			Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
			p.setAntiAlias(true);
			canvas.drawBitmap(sticker, src, dst, p);
			canvas.restore();
			// The bitmap is recycled after drawing and must not be used again.
			sticker.recycle();
		}
	}
}
