/*
 * Two-button confirm dialog inflated from the dialog layout, with a scrollable description and
 * left and right buttons. initCommon fills the texts, and both clicks go to one listener that
 * tells them apart by view id, as UpdateManager does with right_btn.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

public class CommonDialog extends Dialog implements View.OnClickListener{
	private View mView;
	Button mLeftButton;
	Button mRightButton;
	TextView tx_describe;
	private LeaveMeetingDialogListener onLeaveMeetingDialogListener;
	
	public CommonDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Only this constructor inflates the views; initCommon needs a dialog built this way.
	 */
	public CommonDialog(Context context) {
		super(context, R.style.dialogstyle);
		mView= LayoutInflater.from(context).inflate(R.layout.dialog, null);
		mLeftButton = (Button) mView.findViewById(R.id.left_btn);
		mRightButton = (Button) mView.findViewById(R.id.right_btn);
		tx_describe= (TextView) mView.findViewById(R.id.tx_describe);
		// ScrollingMovementMethod lets long description text scroll inside the TextView.
		tx_describe.setMovementMethod(ScrollingMovementMethod.getInstance());
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		getWindow().setContentView(mView); 
	}
	
	/**
	 * Parameters map by position, not by name: head is the description, digest the left label,
	 * time the right label.
	 */
	public void  initCommon(String head, String digest,String time,int id){
		mLeftButton.setText(digest);
		mRightButton.setText(time);
		tx_describe.setText(head);
	}

	@Override
	public void onClick(View v) {
		// The dialog never dismisses itself; the listener must call dismiss if the click should
		// close it.
		if (onLeaveMeetingDialogListener != null) {
			onLeaveMeetingDialogListener.onClick(v);
		}
	}
	
	/**
	 * 设置回复对话框按钮监听器
	 * 
	 * @param onLeaveMeetingDialogListener
	 */
	public void setLeaveMeetingDialogListener(
			LeaveMeetingDialogListener onLeaveMeetingDialogListener) {
		this.onLeaveMeetingDialogListener = onLeaveMeetingDialogListener;
	}

	public interface LeaveMeetingDialogListener {
		public void onClick(View v);
	}
}
