package com.lorsatro.mall.imge.widget;

import android.content.Context;

/**
 * The spinner with one message line shown while a request runs. A listener set with
 * setOnActionListener is told when the user backs out of the dialog, so the caller can drop its
 * requests; the caller then closes the dialog itself. cancel() from code does not call it.
 */
public class LoadingDialog extends LogonLoadingDialog {

	private OnActionListener onActionListener;

	public LoadingDialog(Context context) {
		super(context);
	}

	public void setOnActionListener(OnActionListener listener) {
		this.onActionListener = listener;
	}

	@Override
	public void onBackPressed() {
		// Without a listener, back cancels the dialog as usual.
		if (onActionListener != null) {
			onActionListener.onAction();
		} else {
			super.onBackPressed();
		}
	}
}
