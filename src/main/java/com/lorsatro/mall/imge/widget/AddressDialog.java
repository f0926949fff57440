/*
 * Dialog with province, city and zone spinners and left and right buttons, inflated from
 * dialog_adds. It only exposes the spinners through getters; filling them with adapters and
 * handling selections is up to the caller. Both buttons route through onClick to one listener,
 * which tells them apart by view id.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.lorsatro.mall.imge.R;

public class AddressDialog extends Dialog implements View.OnClickListener{
	private View mView;
	private Button btnLeft;
	private Button btnRight;
	private Spinner mProvinceSpinner;
	private Spinner mCitySpinner;
	private Spinner mZoneSpinner;
	private LeaveDialogListener onLeaveDialogListener;
	
	public AddressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public AddressDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Only this constructor builds the view; with the other two the spinners stay null and the
	 * buttons are never wired.
	 */
	public AddressDialog(Context context) {
		super(context, R.style.dialogstyle);
		mView= LayoutInflater.from(context).inflate(R.layout.dialog_adds, null);
		btnLeft = (Button) mView.findViewById(R.id.btn_left);
		btnRight= (Button) mView.findViewById(R.id.btn_right);
		mProvinceSpinner = (Spinner) mView.findViewById(R.id.dialog_address_province);
		mCitySpinner = (Spinner) mView.findViewById(R.id.dialog_address_city);
		mZoneSpinner = (Spinner) mView.findViewById(R.id.dialog_address_zone);
		// The dialog is the click handler itself, so a listener set later receives both buttons
		// without rebinding.
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		getWindow().setContentView(mView); 
	}
	
	/**
	 * Returns the live spinner, so an adapter set on it shows directly in the dialog.
	 */
	public Spinner getProvinceSpinner() {
		return mProvinceSpinner;
	}

	public Spinner getCitySpinner() {
		return mCitySpinner;
	}

	public Spinner getZoneSpinner() {
		return mZoneSpinner;
	}
	@Override
	public void onClick(View v) {
		// With no listener, button clicks do nothing, not even dismiss the dialog.
		if (onLeaveDialogListener != null) {
			onLeaveDialogListener.onClick(v);
		}
	}
	
	/**
	 * 设置确认取消按钮的回调
	 */
	public void setLeaveDialogListener( LeaveDialogListener onLeaveDialogListener) {
		this.onLeaveDialogListener = onLeaveDialogListener;
	}

	public interface LeaveDialogListener {
		public void onClick(View v);
	}
	
}
