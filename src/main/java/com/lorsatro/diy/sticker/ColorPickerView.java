/*
 * Color chooser with two stacked panels shown one at a time: a grid of preset swatches, and a
 * custom ColorPicker with an SV bar. A swatch click moves the selection there and reports the
 * swatch's color. The untagged last cell swaps to the picker panel, whose changes arrive through
 * onColorChanged. setColor selects a matching swatch, or opens the picker when none matches. Every
 * reported color goes to the single listener set by setOnColorChangeListener and is kept in the
 * color field for getColor.
 */
package com.lorsatro.diy.sticker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsatro.diy.colorpicker.ColorPicker;
import com.lorsatro.diy.colorpicker.SVBar;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

public class ColorPickerView extends FrameLayout implements View.OnClickListener, ColorPicker.OnColorChangedListener {
	// 20 preset colors; the last cell opens the custom color picker
	private int[] mColors = new int[] {
			-16777216, -1, -246471,
			-158682, -79057, -11282583,
			-12801062, -15368453, -10921261,
			-249511, -7434605, -3684404,
			-2953477, -1968167, -242558,
			-76832, -7084829, -4397685,
			-2311953, -5076636, 0
	};
	private View pickerFrame;
	private LinearLayout frame;
	private ColorPicker picker;
	/**
	 * Last color reported or set. It is shared by onClick, onColorChanged, setColor and getColor
	 * and starts as opaque black.
	 */
	private int color = 0xff000000;
	private OnColorChangeListener mListener;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frame = new LinearLayout(context);
		frame.setBackgroundColor(0xffffffff);
		frame.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fp.bottomMargin = fp.topMargin = fp.leftMargin = fp.rightMargin = FastMath.dp2px(5);

		// 3 rows of 7 buttons
		for (int i = 0; i < 3; i++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 7; j++) {
				ColorButton button = new ColorButton(getContext());
				// Index 20 is i=2, j=6, the last of the 21 cells. It gets the chooser image and a
				// null tag, which is how onClick recognises it.
				if (i * 7 + j == 20) {
					button.setImage(getContext().getResources().getDrawable(R.drawable.color_chooser));
				} else {
					button.setColor(mColors[i * 7 + j]);
					button.setTag(mColors[i * 7 + j]);
				}
				// The 100 px size is only a base. Weight 1 shares the row width evenly, and
				// ColorButton.onMeasure then makes each button square.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
				lp.weight = 1f;
				lp.bottomMargin = lp.topMargin = lp.leftMargin = lp.rightMargin = FastMath.dp2px(5);
				button.setOnClickListener(this);
				row.addView(button, lp);
			}
			// Height 0 with weight 1 splits the frame's height equally among the three rows.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			lp.weight = 1f;
			frame.addView(row, lp);
		}

		requestLayout();

		// Inflated without a parent and added as the second child below, so it overlays the grid
		// when visible.
		pickerFrame = LayoutInflater.from(context).inflate(R.layout.view_colorpicker, null, false);
		picker = (ColorPicker) pickerFrame.findViewById(R.id.picker);
		SVBar bar = (SVBar) pickerFrame.findViewById(R.id.svbar);
		picker.addSVBar(bar);
		picker.setColor(0xffff0000);
		picker.setOnColorChangedListener(this);
		pickerFrame.findViewById(R.id.picker_back).setOnClickListener(this);
		pickerFrame.setVisibility(View.GONE);

		frame.requestLayout();
		pickerFrame.requestLayout();

		addView(frame, fp);
		addView(pickerFrame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setOnColorChangeListener(OnColorChangeListener l) {
		mListener = l;
	}

	/**
	 * Currently selected swatch. onClick clears it before selecting another, and setColor
	 * reassigns it.
	 */
	private View mPre;

	/**
	 * The back button only swaps the panels back. It leaves the color and the selected swatch
	 * unchanged.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.picker_back) {
			pickerFrame.setVisibility(View.INVISIBLE);
			frame.setVisibility(View.VISIBLE);
		} else {
			if (mPre != null) {
				mPre.setSelected(false);
			}
			v.setSelected(true);

			mPre = v;
			// a button without a tag is the custom picker button
			if (v.getTag() == null) {
				frame.setVisibility(View.INVISIBLE);
				pickerFrame.setVisibility(View.VISIBLE);
				// Reports the picker's current color right away, so choosing the custom cell
				// yields a color before the picker is touched.
				color = picker.getColor();
			} else {
				// Tags hold boxed Integers put there by ColorButton.setColor.
				color = (Integer) v.getTag();
			}
			if (mListener != null) {
				mListener.onColorChange(color);
			}
		}
	}

	class ColorButton extends ImageView {
		public ColorButton(Context context) {
			this(context, null);
		}

		public ColorButton(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public ColorButton(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			setImageResource(R.drawable.color_check);
		}

		/**
		 * Stores the color as the tag for onClick and findViewWithTag. Opaque white gets its own
		 * drawable; every other color tints the shared round-rect drawable with MULTIPLY.
		 */
		public void setColor(int color) {
			setTag(color);
			Drawable d;
			if (color == 0xffffffff) {
				d = getContext().getResources().getDrawable(R.drawable.color_round_rect_white);
			} else {
				d = getContext().getResources().getDrawable(R.drawable.color_round_rect);
				d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			}
			setBackgroundDrawable(d);
		}

		public void setImage(Drawable d) {
			setTag(null);
			setBackgroundDrawable(d);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = getMeasuredWidth();
			// square button with a quarter-width padding around the check mark
			setPadding(width >> 2, width >> 2, width >> 2, width >> 2);
			setMeasuredDimension(width, width);
		}

	}

	public static interface OnColorChangeListener {
		public void onColorChange(int color);
	}

	/**
	 * Called for picker changes. It updates color and notifies the listener even when no swatch is
	 * selected.
	 */
	@Override
	public void onColorChanged(int color) {
		this.color = color;
		if (mListener != null) {
			mListener.onColorChange(color);
		}
	}

	public int getColor() {
		return this.color;
	}

	/**
	 * Black and white are reported to the listener directly, and any other color is pushed into
	 * the picker. Then a swatch with an equal Integer tag is selected. If none matches, the grid
	 * is hidden and the picker shown, so for example a non-preset color opens the custom panel.
	 */
	public void setColor(int color) {
		this.color = color;
		if (color == 0xff000000 || color == 0xffffffff) {
			if (mListener != null) {
				mListener.onColorChange(color);
			}
		} else {
			picker.setColor(color);
		}
		mPre = frame.findViewWithTag(color);
		if (mPre == null) {
			frame.setVisibility(View.GONE);
			pickerFrame.setVisibility(View.VISIBLE);
		} else {
			mPre.setSelected(true);
		}
	}

}
