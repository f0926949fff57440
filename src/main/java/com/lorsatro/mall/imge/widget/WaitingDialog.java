package com.lorsatro.mall.imge.widget;

import android.content.Context;

/**
 * Spinner shown while a profile change is saved; the message is a string resource.
 */
public class WaitingDialog extends LogonLoadingDialog {

	public WaitingDialog(Context context) {
		super(context);
	}

	public void setMessage(int resid) {
		setText(resid);
	}
}
