/*
 * Shows a themed upload dialog with a circular progress bar, a description line and an upload
 * count line; only the single-argument constructor builds these views. The setters update those
 * views in place while the upload runs. onClick forwards a view to the registered listener, but
 * the constructor attaches no click handlers itself.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatro.diy.components.widget.CircleProgressBar;
import com.lorsatro.mall.imge.R;

public class UploadDialog extends Dialog implements View.OnClickListener{
	private View mView;
	private LeaveMeetingDialogListener onLeaveMeetingDialogListener;
	private CircleProgressBar mProgressBar;
	private TextView tx_describe;
	private TextView upload_no;
	private Button mRightButton;

	/**
	 * Like the theme-only constructor, this one inflates nothing, so each setter below would throw
	 * NullPointerException.
	 */
	public UploadDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public UploadDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public UploadDialog(Context context) {
		super(context,R.style.dialogstyle);
		mView = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
		mProgressBar = (CircleProgressBar) mView.findViewById(R.id.dlg_circle_progress);
		tx_describe = (TextView)mView.findViewById(R.id.tx_describe);
		upload_no = (TextView)mView.findViewById(R.id.upload_no);
		getWindow().setContentView(mView);
	}
	
	/**
	 * The maximum is fixed at 100, so index is read as a percentage: 45 shows 45 of 100.
	 */
	public void setProressBar(int index){
		mProgressBar.setMaxProgress(100);
		mProgressBar.setProgress(index);
	}
	
	/**
	 * The line is shown only when total is above 1; it is built as HTML in two font colors: the
	 * total label, total, the group label, the img label, num, then the group_2 label. When total
	 * is 1 or less, the line keeps its earlier text and visibility.
	 */
	public void setUploadNo(int total, int num, Context context) {
		if(total>1){
			upload_no.setText(Html.fromHtml("<font color=#8a8a8a>"+context.getString(R.string.cart_upload_img_total)+"</font> <font color=#ff4338>"+total+"" +
					"</font><font color=#ff4338>"+context.getString(R.string.cart_upload_img_group)+"</font><font color=#8a8a8a>"+context.getString(R.string.cart_upload_img)+"</font><font color=#ff4338>"+num+"" +
							"</font><font color=#8a8a8a>"+context.getString(R.string.cart_upload_img_group_2)+"</font>"));
			upload_no.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Both setTitle overrides write to the description view, not to the dialog window's own title.
	 */
	@Override
	public void setTitle(int resid) {		
		tx_describe.setText(resid);
	}
	
	@Override
	public void setTitle(CharSequence text) {
		tx_describe.setText(text);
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
