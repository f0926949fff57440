/*
 * A bottom-style dialog with three options: choose from album, take photo and cancel. All three
 * forward their clicks to a single listener, which tells them apart by the clicked view. Only the
 * one-argument constructor inflates the layout and wires the options; the other constructors set
 * no content.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

/**  
 * 说明: 拍照选择
 */
public class PhotoDialog extends Dialog implements View.OnClickListener
{

	/**
	 * May be null, in which case clicks are ignored.
	 */
	private LeaveMeetingDialogListener onLeaveMeetingDialogListener;
	private View mView;
	TextView tv_from_local;// 从相册选择
	TextView tv_exit;// 取消 
	TextView tv_take_photo;// 拍照
	public PhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	public PhotoDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public PhotoDialog(Context context)
	{
		// Applies R.style.dialogstyle and sets the inflated view directly on the window.
		super(context, R.style.dialogstyle);
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_photo, null);
		tv_from_local = (TextView) mView.findViewById(R.id.tv_from_local);
		tv_take_photo = (TextView) mView.findViewById(R.id.tv_take_photo);
		tv_exit = (TextView) mView.findViewById(R.id.tv_exit);
		tv_from_local.setOnClickListener(this);
		tv_take_photo.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		getWindow().setContentView(mView);
	}

	public void setLeaveMeetingDialogListener(LeaveMeetingDialogListener onLeaveMeetingDialogListener)
	{
		this.onLeaveMeetingDialogListener = onLeaveMeetingDialogListener;
	}

	public interface LeaveMeetingDialogListener
	{
		void onClick(View v);
	}

	/**
	 * The dialog never dismisses itself, not even for cancel; the listener has to do it.
	 */
	@Override
	public void onClick(View v)
	{
		if (onLeaveMeetingDialogListener != null)
		{
			onLeaveMeetingDialogListener.onClick(v);
		}
	}

}
