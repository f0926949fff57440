package com.lorsatro.mall.imge.widget;

/**
 * Called when the user acts on a dialog that has no buttons of its own to report, such as backing
 * out of a loading dialog or closing the countdown dialog.
 */
public interface OnActionListener {
	public void onAction();
}
