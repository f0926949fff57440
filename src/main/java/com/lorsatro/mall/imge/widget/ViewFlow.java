package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A group of views shown one at a time. The app creates none: FlowIndicator listens to its view
 * switches, and RectFlowIndicator asks it for getViewsCount to size its bar.
 */
public abstract class ViewFlow extends ViewGroup {

	/**
	 * Called after the flow has settled on a new view.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getViewsCount() {
		return getChildCount();
	}
}
