/*
 * A spinner progress dialog tied to an AsyncTask; when it is built with isCanCancel true, pressing
 * back asks for confirmation and, on confirm, cancels the task.
 */
package com.lorsatro.diy.components.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.lorsatro.mall.imge.R;

public class MyProgressDialog extends ProgressDialog {
	/**
	 * Stays false unless the four-argument constructor sets it, so the three-argument form never
	 * offers cancelling.
	 */
	private boolean mIsCanCancel = false;
	private Context mContext;
	private AsyncTask mTask;

	public MyProgressDialog(Context context, String message, AsyncTask task) {
		super(context);
		mContext = context;
		mTask = task;
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(message);
	}

	public MyProgressDialog(Context context, String message, AsyncTask task,boolean isCanCancel) {
		super(context);
		mContext = context;
		mTask = task;
		mIsCanCancel=isCanCancel;
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(message);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key never reaches the base handler. When cancelling is allowed, a confirmation
		// dialog is shown and the key is reported as handled; otherwise false is returned and
		// nothing else happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsCanCancel) {
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.common_hint)
						.setMessage(R.string.common_cancel_hint)
						.setPositiveButton(R.string.common_confirm,new OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Here dialog is the confirmation, not this progress
												// dialog; the task is cancelled with interruption
												// allowed.
												dialog.cancel();
												if (mTask != null) {
													mTask.cancel(true);
												}
											}
										})
						.setNegativeButton(R.string.common_cancel,
								new OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();
				ret=true;
			}
		} else {
			ret= super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
