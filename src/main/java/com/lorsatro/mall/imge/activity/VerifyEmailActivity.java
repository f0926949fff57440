/*
 * Sends a verification mail for an address that is prefilled from the Session and can be edited.
 * The send button checks that the field is non-empty and well formed, then sendEmail skips the
 * request if the address is the session's already-verified one; otherwise it calls
 * VerifyEmailRequest tagged with TAG. Success, reported through doStuffWithResult, saves the
 * address to the Session and closes the screen. A response error shows a resend toast unless the
 * server text matches one of two fixed messages.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

public class VerifyEmailActivity extends BaseActivity{
	private static final String TAG = "VerifyEmailActivity";
	private EditText etEmail;
	private TextView tvSendEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_email);
		initView();
		navigationLeft(getString(R.string.verify_email));
		initListeners();
	}

	private void sendEmail(String user_email) {
		// Counts as already verified only when the address equals the stored email and the stored
		// flag is 1. Any other address, or the same address with another flag, sends a request.
		if(user_email.equals(Session.getInstance().getUserEmail())&&Session.getInstance().getUserEmailV()==1){
			ToastMaster.showMiddleToast(VerifyEmailActivity.this, R.string.verify_email_already);
		}else{
			UrlConnection.getInstance(this).VerifyEmailRequest(user_email,
					this, TAG);
		}
	}

	private void initView() {
		etEmail = (EditText) findViewById(R.id.et_email);
		if (!TextUtils.isEmpty(Session.getInstance().getUserEmail())) {
			etEmail.setText(Session.getInstance().getUserEmail());
			Editable etext = etEmail.getText();
			// Puts the cursor after the prefilled address.
			Selection.setSelection(etext, etext.length());
		}
		tvSendEmail = (TextView) findViewById(R.id.tv_send_email);
	}

	private void initListeners() {
		tvSendEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty gives a warning, a valid format sends, and anything
				// else gives the format error toast.
				if (TextUtils.isEmpty(etEmail.getText().toString())) {
					ToastMaster.showMiddleToast(VerifyEmailActivity.this,
							R.string.mail_empty_warning);
				} else if (Utils.isValidEmail(etEmail.getText().toString())) {
					sendEmail(etEmail.getText().toString());
					// Stores the typed address only when the session has none yet.
					if (TextUtils.isEmpty(Session.getInstance().getUserEmail())) {
						Session.getInstance().setUserEmail(
								etEmail.getText().toString());
					}
				} else {
					ToastMaster.showMiddleToast(VerifyEmailActivity.this,
							R.string.logon_forget_passworde_email_error);
				}
			}
		});
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Saves the field's current text as the session email before closing.
		Session.getInstance().setUserEmail(etEmail.getText().toString());
		ToastMaster.showMiddleToast(this, R.string.myToastSendSuccess);
		finish();
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		// For either of these two fixed server messages no toast is shown. Every other error text
		// gets the resend toast.
		if ("您未登錄,無法操作".equals(resultDesc) || "您未登录,无法操作".equals(resultDesc)) {

		} else {
			ToastMaster.showMiddleToast(this, R.string.myToastSendFasleResend);
		}
	}
	
}
