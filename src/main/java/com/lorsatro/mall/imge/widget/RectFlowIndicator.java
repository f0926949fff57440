/*
 * Draws a full-width track and a shorter active rectangle that slides along it as the attached
 * pager scrolls. onScrolled records the horizontal offset and the pager width. onDraw turns the
 * offset into an x position by scaling one pager width to one segment step. The segment width is
 * worked out once during measuring, from the pager's measured width and the segment count.
 * setViewFlow or setViewPager must come before onScrolled, because onScrolled reads the stored
 * pager.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.mall.imge.R;

/**
 * Implementation of {@link FlowIndicator} interface. It draws a bar track with a rectangle at the position of the Scroller.
 * It's supposed to be useful in situations when all the views in ViewFlow are fill_parented, so there is no any visual clue to indicate current position.
 * 
 */
public class RectFlowIndicator extends View implements FlowIndicator
{

	private static final String TAG = RectFlowIndicator.class.getSimpleName();
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	/**
	 * The inactive paint draws the track; the active paint draws the sliding segment.
	 */
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentScroll = 0;
	private int flowWidth = 0;
	/**
	 * Height in pixels of both the track and the segment.
	 */
	private int rectHeight = 5;
	/**
	 * Stays 0 until measureWidth sets it; once positive it is not recomputed.
	 */
	private int rectWidth;
	private ViewGroup viewFlow;
	/**
	 * Number of segments: 3 by default, the attribute value, or the ViewFlow's view count at
	 * measure time.
	 */
	private int count = 3;
	private float rectSeparation = 0;

	public RectFlowIndicator(Context context)
	{
		super(context);
		initColors(Color.WHITE, Color.WHITE, STYLE_FILL, STYLE_STROKE);
	}

	public RectFlowIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Reads attributes by raw index: 0 active color, 1 inactive color, 3 count, 4 inactive
		// type, 5 active type.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeType = typedArray.getInt(5, STYLE_FILL);
		int activeColor = typedArray.getColor(0, 0xFFFFFFFF);
		int inactiveType = typedArray.getInt(4, STYLE_STROKE);
		int inactiveColor = typedArray.getColor(1, 0x44FFFFFF);

		count = typedArray.getInt(3, 3);

		initColors(activeColor, inactiveColor, activeType, inactiveType);
	}

	private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType)
	{
		// Both branches set FILL, so the inactive type has no effect; only its color applies.
		switch (inactiveType)
		{
			case STYLE_STROKE:
				mPaintInactive.setStyle(Paint.Style.FILL);
			break;

			case STYLE_FILL:
			default:
				mPaintInactive.setStyle(Paint.Style.FILL);
			break;
		}
		mPaintInactive.setColor(inactiveColor);

		// STROKE draws an outlined segment; any other value falls back to FILL.
		switch (activeType)
		{
			case STYLE_STROKE:
				mPaintActive.setStyle(Paint.Style.STROKE);
			break;

			case STYLE_FILL:
			default:
				mPaintActive.setStyle(Paint.Style.FILL);
			break;
		}
		mPaintActive.setColor(activeColor);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		final float separation = rectWidth + rectSeparation;
		final int leftPadding = getPaddingLeft();
		float cx = 0;
		// Leaves cx at 0 until the pager width is known, which avoids dividing by zero.
		if (flowWidth != 0)
		{
			// Example: rectWidth 100, separation 0, flowWidth 400, scroll 800 (the third page)
			// gives cx = 800 * 100 / 400 = 200, the third slot.
			cx = (currentScroll * separation / flowWidth);
		}
		// The track spans the whole view from x 0, while the segment below is shifted by the left
		// padding.
		RectF rect = new RectF(0, this.getPaddingTop(), this.getWidth(), this.getPaddingTop() + rectHeight);
		canvas.drawRect(rect, mPaintInactive);

		RectF rectF = new RectF(leftPadding + cx, getPaddingTop(), leftPadding + cx + rectWidth, getPaddingTop() + rectHeight);
		canvas.drawRect(rectF, mPaintActive);
	}

	@Override
	public void onSwitched(View view, int position)
	{
	}

	@Override
	public void setViewFlow(ViewFlow view)
	{
		viewFlow = view;
		// The width is 0 if the pager has not been laid out yet; onScrolled reads it again.
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

	public void setViewPager(ViewPager view)
	{
		// Stored in the same field, but count is refreshed only for ViewFlow, so a ViewPager keeps
		// the default or attribute count.
		viewFlow = view;
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv)
	{
		// Only the horizontal offset is used.
		currentScroll = h;
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec)
	{
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		final int specMode = MeasureSpec.getMode(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
		{
			// We were told how big to be
			result = specSize;
		}
		else
		{
			// Calculate the width according the views count
			if (viewFlow != null)
			{
				if (viewFlow instanceof ViewFlow)
				{
					count = ((ViewFlow) viewFlow).getViewsCount();
				}
				if (rectWidth <= 0)
				{
					// Float math, then rounded. Example: a pager width of 1080, count 3, no
					// separation and no padding gives 360.
					rectWidth = Math.round((viewFlow.getMeasuredWidth() - (rectSeparation * (count - 1)) - getPaddingLeft() - getPaddingRight()) / count);
				}
				// Adds one extra pixel; with the numbers above this is 3 * 360 + 1 = 1081. Without
				// a pager the result stays 0.
				result = (int) (getPaddingLeft() + getPaddingRight() + (count * rectWidth) + (count - 1) * rectSeparation + 1);
			}
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST)
			{
				// AT_MOST caps the result; UNSPECIFIED keeps the computed width.
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec)
	{
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
		{
			// We were told how big to be
			result = specSize;
		}
		else
		{
			// Measure the height
			result = rectHeight + getPaddingTop() + getPaddingBottom() + 1;

			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST)
			{
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Colors the sliding segment; setStrokeColor colors the track, whatever style either paint
	 * uses.
	 */
	public void setFillColor(int color)
	{
		mPaintActive.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color)
	{
		mPaintInactive.setColor(color);
		invalidate();
	}
}
