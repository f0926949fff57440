package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

/**
 * Tells the user the new password is set and counts down from COUNTDOWN_SECONDS, one second per
 * step. The end of the countdown, the close button and back all call the OnActionListener once;
 * without a listener the dialog just closes.
 */
public class CountdownDialog extends Dialog implements View.OnClickListener {

	public static final int COUNTDOWN_SECONDS = 5;

	private View mView;
	private TextView tv_countdown;
	private Button btn_close;
	private OnActionListener onActionListener;
	private CountDownTimer mTimer;
	private boolean acted = false;

	public CountdownDialog(Context context) {
		super(context, R.style.dialogstyle);
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_countdown, null);
		tv_countdown = (TextView) mView.findViewById(R.id.countdown_time);
		btn_close = (Button) mView.findViewById(R.id.countdown_close);
		btn_close.setOnClickListener(this);
		setCountdownText(COUNTDOWN_SECONDS);
		setContentView(mView);
	}

	public void setOnActionListener(OnActionListener listener) {
		this.onActionListener = listener;
	}

	private void setCountdownText(int seconds) {
		tv_countdown.setText(getContext().getString(R.string.countdown_closing, seconds));
	}

	@Override
	protected void onStart() {
		super.onStart();
		acted = false;
		setCountdownText(COUNTDOWN_SECONDS);
		// The extra half second keeps the last tick ("1") on screen before onFinish.
		mTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L + 500, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				setCountdownText((int) (millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				setCountdownText(0);
				action();
			}
		};
		mTimer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		action();
	}

	@Override
	public void onBackPressed() {
		action();
	}

	/**
	 * Runs once per showing: a click after the countdown ended does not repeat it.
	 */
	private void action() {
		if (acted) {
			return;
		}
		acted = true;
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (onActionListener != null) {
			onActionListener.onAction();
		} else {
			dismiss();
		}
	}
}
