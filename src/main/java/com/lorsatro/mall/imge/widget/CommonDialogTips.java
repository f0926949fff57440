/*
 * Two-button tips dialog inflated from dialog_tips, with a title view, a scrollable description
 * and left and right buttons. Callers fill the texts through initCommon and get both button clicks
 * through one listener keyed by view id. Each constructor stores the passed context in a field.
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

public class CommonDialogTips extends Dialog implements View.OnClickListener{
	private View mView;
	Button mLeftButton;
	Button mRightButton;
	/**
	 * tv_title is package-visible and initCommon does not touch it, so its text comes from the
	 * layout unless code in this package sets it.
	 */
	TextView tv_describe,tv_title;
    private Context context;
	private LeaveMeetingDialogListener onLeaveMeetingDialogListener;
	public CommonDialogTips(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}
	public CommonDialogTips(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	/**
	 * Only this constructor inflates the layout; initCommon and button clicks need a dialog built
	 * this way.
	 */
	public CommonDialogTips(Context context) {
		super(context, R.style.dialogstyle);
		this.context=context;
		mView= LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
		mLeftButton = (Button) mView.findViewById(R.id.left_btn);
		mRightButton = (Button) mView.findViewById(R.id.right_btn);
		tv_describe= (TextView) mView.findViewById(R.id.tv_describe);
		tv_title= (TextView) mView.findViewById(R.id.tv_title);
		// Lets a long description scroll inside its TextView.
		tv_describe.setMovementMethod(ScrollingMovementMethod.getInstance());
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		getWindow().setContentView(mView); 
	}
	
	/**
	 * Same order as CommonDialog.initCommon minus the id: head fills the description, digest the
	 * left button, time the right button.
	 */
	public void  initCommon(String head, String digest,String time){
		mLeftButton.setText(digest);
		mRightButton.setText(time);
		tv_describe.setText(head);
	}

	@Override
	public void onClick(View v) {
		// No listener means clicks are ignored; the dialog does not close on its own.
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
