/*
 * A themed dialog with a title and a single commit view whose clicks are forwarded to a listener
 * the caller sets. Only the one-argument constructor inflates the layout and hooks up the commit
 * view. The other two constructors just pass their arguments on to Dialog and leave mView and both
 * text fields null.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

public class SingleBtnDialog extends Dialog implements View.OnClickListener {
	private View mView;
	private LeaveMeetingDialogListener onLeaveMeetingDialogListener;
	
	TextView tv_title;
	TextView tv_commit;
	
	public SingleBtnDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}

	public SingleBtnDialog(Context context, int defStyle) {
		super(context, defStyle);
		
	}

	

	public SingleBtnDialog(Context context) {
		super(context, R.style.dialogstyle);
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_single_btn, null);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		tv_commit = (TextView) mView.findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
		// The content is set directly on the window. This happens after tv_commit has been
		// registered with this dialog as its click listener.
		getWindow().setContentView(mView);
		
	}

	public  interface  LeaveMeetingDialogListener {
		void onClick(View v);
	}

	public void setLeaveMeetingDialogListener(LeaveMeetingDialogListener onLeaveMeetingDialogListener) {
		this.onLeaveMeetingDialogListener = onLeaveMeetingDialogListener;
	}
	
	/**
	 * This does not dismiss the dialog. With no listener set, a tap does nothing, so closing the
	 * dialog is up to the listener.
	 */
	@Override
	public void onClick(View v) {
		if (onLeaveMeetingDialogListener != null) {
			onLeaveMeetingDialogListener.onClick(v);
		}
	}

}
