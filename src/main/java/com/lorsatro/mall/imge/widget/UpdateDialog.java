/*
 * Shows a themed update prompt with two buttons, a version line and a scrollable description; only
 * the single-argument constructor builds these views. initCommon fills the texts from a
 * LatestClientData. Every click on either button or on the root view goes to the registered
 * listener, which decides what happens and must dismiss the dialog itself.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;

import java.util.ArrayList;
import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener{
	ListView mListView;
	TextView tx_describe;
	TextView tx_ver;
	Button mLeftButton;
	Button mRightButton;
	List<String> mList = new ArrayList<String>();
	private View mView;
	private LeaveMeetingDialogListener onLeaveMeetingDialogListener;

	public UpdateDialog(Context context) {
		super(context,R.style.dialogstyle);
		mView = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		mLeftButton = (Button)mView.findViewById(R.id.left_btn);
		mRightButton = (Button)mView.findViewById(R.id.right_btn);
		tx_describe = (TextView)mView.findViewById(R.id.tx_describe);
		tx_ver = (TextView)mView.findViewById(R.id.ver_tx);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mView.setOnClickListener(this);
		tx_describe.setMovementMethod(ScrollingMovementMethod.getInstance());// makes the description text scrollable
		getWindow().setContentView(mView);
	}

	/**
	 * This constructor and the next one inflate nothing, so the view fields stay null and
	 * initCommon would throw NullPointerException.
	 */
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public void initCommon(LatestClientData mLatestClientData,
			String leftTx, String rightTx, int id) {
		mLeftButton.setText(leftTx);
		mRightButton.setText(rightTx);
		tx_describe.setText(mLatestClientData.getUpdesc_text());
		// The label is the latest_ver string followed directly by the version name, with no
		// separator added.
		tx_ver.setText(getContext().getString(R.string.latest_ver)+mLatestClientData.getVersion_name());
	}
	
	public void setLeaveMeetingDialogListener(LeaveMeetingDialogListener onLeaveMeetingDialogListener){
	this.onLeaveMeetingDialogListener = onLeaveMeetingDialogListener;
	}

	public interface LeaveMeetingDialogListener{
	public void onClick(View v);
	}

	@Override
	public void onClick(View v) {
		if(onLeaveMeetingDialogListener!=null){
			onLeaveMeetingDialogListener.onClick(v);
		}
	}
}
