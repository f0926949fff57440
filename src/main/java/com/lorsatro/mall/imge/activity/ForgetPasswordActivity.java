/*
 * Lets a user request password recovery by email. On open, the field is filled with the session's
 * stored email, but only when that value passes validation. The commit button validates the typed
 * address and sends a find-password request, passing this activity as the callback. The answer
 * returns through the doStuffWith* overrides. Success clears the field and shows a one-button
 * dialog whose commit button closes the screen; a response error toasts the server's message.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.SingleBtnDialog;

/*
 *@Desc 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity{
	
	/**
	 * Passed with the request in initData as its tag.
	 */
	private final String TAG = "ForgetPasswordActivity";
	
	
	private EditText et_email;
	private Button btn_commit;
	private SingleBtnDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logon_forget_password);
		navigationLeft(getString(R.string.logon_forget_password));
		initView();
		initListeners();
	}
	
	private void initView(){
		et_email = (EditText)findViewById(R.id.et_email);
		btn_commit = (Button)findViewById(R.id.btn_commit);
		
		
		// An empty or malformed stored email fails this check, so the field stays blank instead of
		// being prefilled with it.
		if(Utils.isValidEmail(Session.getInstance().getUserEmail())){
			et_email.setText(Session.getInstance().getUserEmail());
		}
	}
	
	private void initListeners(){
		btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Invalid input never reaches the network; it only shows the error toast.
				if(Utils.isValidEmail(et_email.getText().toString())){
					initData(et_email.getText().toString());
				}else{
					ToastMaster.showMiddleToast(ForgetPasswordActivity.this, R.string.logon_forget_passworde_email_error);
				}
			}
		});
	}
	
	private void initData(String user_email){
		// Returns at once; this activity is passed as the listener, so the outcome arrives later
		// in doStuffWithResult or one of the error overrides.
		UrlConnection.getInstance(this).FindPasswordRequest(user_email, this, TAG);
	}
	
	private void showDiaglog()
    {
    	// A new dialog is built on each success and replaces the previous reference.
    	mDialog = new SingleBtnDialog(this);		
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setLeaveMeetingDialogListener(new SingleBtnDialog.LeaveMeetingDialogListener() {
			
			@Override
			public void onClick(View view) {
				// Every button dismisses the dialog, but only tv_commit also closes the activity;
				// any other button leaves the user on this screen.
				mDialog.cancel();
				if(view.getId()==R.id.tv_commit){
					finish();
				}
				
			}
		});
    }
    
	@Override
    public void doStuffWithResult(ApiRequest request,ApiResponse result) {
		super.doStuffWithResult(request, result);
			
		DataResponse response = (DataResponse)result;
		// Any successful response triggers this, because the response content is never inspected.
		et_email.setText("");
		showDiaglog();
		
		
			
	}
	
	@Override
	public void doStuffWithNoResult(ApiRequest request,Throwable e) {
		super.doStuffWithNoResult(request,e);
		
	}
	
	@Override
	public void doStuffWithResponseError(ApiRequest request,String resultDesc) {
		super.doStuffWithResponseError(request,resultDesc);
		// The server-supplied description is shown as it is.
		ToastMaster.showMiddleToast(this, resultDesc);
	}
}
