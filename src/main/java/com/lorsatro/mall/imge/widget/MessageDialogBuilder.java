package com.lorsatro.mall.imge.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain message dialog: title, message and buttons as AlertDialog.Builder gives them.
 */
public class MessageDialogBuilder extends AlertDialog.Builder {

	public MessageDialogBuilder(Context context) {
		super(context);
	}
}
