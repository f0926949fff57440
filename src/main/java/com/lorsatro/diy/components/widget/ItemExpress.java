/*
 * A timeline row for shipment tracking. Each row has a dot with a line segment above and below it,
 * a message, a time, and a 1 dp divider. bindView restores both segments, then styles the row from
 * two flags. The top flag hides the upper segment and makes the dot and text orange; otherwise
 * they are gray. The bottom flag hides the lower segment.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;

public class ItemExpress extends LinearLayout {

	private ImageView m_ivLineTop, m_ivLineBottom;
	private ImageView m_ivCircle;
	private TextView m_tvContent, m_tvTime;

	public ItemExpress(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.item_express, null);
		m_ivLineTop = (ImageView) view.findViewById(R.id.item_express_line_top);
		m_ivCircle = (ImageView) view.findViewById(R.id.item_express_line_circle);
		m_ivLineBottom = (ImageView) view.findViewById(R.id.item_express_line_bottom);
		m_tvContent = (TextView) view.findViewById(R.id.item_express_content);
		m_tvTime = (TextView) view.findViewById(R.id.item_express_time);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, lp);

		ImageView line = new ImageView(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
		LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, FastMath.dp2px(1));
		addView(line, lineLp);
	}

	public void bindView(String content, String time, boolean top, boolean bottom) {

		m_tvContent.setText(content);
		m_tvTime.setText(time);
		// Both segments are reset to visible first because a reused row may still be INVISIBLE
		// from an earlier bind; only the flags hide them again.
		m_ivLineTop.setVisibility(View.VISIBLE);
		m_ivLineBottom.setVisibility(View.VISIBLE);
		if (top) {
			// INVISIBLE rather than GONE keeps the segment's space, so the row layout does not
			// shift.
			m_ivLineTop.setVisibility(View.INVISIBLE);
			m_ivCircle.setBackgroundResource(R.drawable.shape_orange_circle);
			// Colours come from the application instance's resources rather than the row's
			// context.
			m_tvContent.setTextColor(WgcApp.getInstance().getResources().getColor(R.color.button_orange));
			m_tvTime.setTextColor(WgcApp.getInstance().getResources().getColor(R.color.button_orange));
		} else {
			m_ivCircle.setBackgroundResource(R.drawable.shape_gray_circle);
			m_tvContent.setTextColor(WgcApp.getInstance().getResources().getColor(R.color.text_gray));
			m_tvTime.setTextColor(WgcApp.getInstance().getResources().getColor(R.color.text_gray));
		}

		if (bottom) {
			m_ivLineBottom.setVisibility(View.INVISIBLE);
		}

	}
}
