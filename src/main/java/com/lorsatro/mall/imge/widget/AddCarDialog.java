/*
 * Dialog with a progress bar and a description line from add_car_dialog, using the dialogstyle
 * theme. Title calls write into that description view, and clicks received by onClick go to an
 * optional listener.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

public class AddCarDialog extends Dialog implements View.OnClickListener{
	private View mView;
	Button mRightButton;
	ProgressBar mProgressBar;
	TextView tx_describe;
	private LeaveMeetingDialogListener onLeaveMeetingDialogListener;
	
	public AddCarDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public AddCarDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Only this constructor inflates the layout and finds tx_describe, so setTitle needs a dialog
	 * built this way.
	 */
	public AddCarDialog(Context context) {
		super(context, R.style.dialogstyle);
		mView= LayoutInflater.from(context).inflate(R.layout.add_car_dialog, null);
		mProgressBar= (ProgressBar) mView.findViewById(R.id.progressbar);
		tx_describe= (TextView) mView.findViewById(R.id.tx_describe);
		getWindow().setContentView(mView); 
	}
	
	public void  initCommon(String head, String digest,String time,int id){
		
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (onLeaveMeetingDialogListener != null) {
			onLeaveMeetingDialogListener.onClick(v);
		}
	}
	
	@Override
	public void setTitle(int titleId) {
		// Overrides the window title so the text appears in the layout's description view rather
		// than a title bar.
		tx_describe.setText(titleId);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		tx_describe.setText(title);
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
	
	/**
	 * Gets the clicked view so callers can branch on its id.
	 */
	public interface LeaveMeetingDialogListener {
		public void onClick(View v);
	}

}
