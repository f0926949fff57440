/*
 * Indicator contract: bound to a ViewFlow and told of view switches and scroll offsets.
 */
package com.lorsatro.mall.imge.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
