/*
 * Lets the user confirm a phone number with a texted code, through two channels. The send button
 * asks the SMS SDK for a code, using country code 86 or 852. The resend text and the verify button
 * go through the app's own server via UrlConnection. SDK callbacks arrive as Messages on handler,
 * and server replies arrive in the doStuffWith overrides. Two countdowns run side by side:
 * timerHandler relabels the send button from the remaining seconds kept in WgcApp, and the static
 * TimeCount drives the resend label. The static fields CUR_PHONE, MILLIS_UNTIL_FINISHED and time
 * outlive an instance, so initTime can restore the number and resume the countdown in a newly
 * created one.
 */
package com.lorsatro.mall.imge.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.TimeConstants;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.VerifyPhoneCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.VerifyPhoneRequest;
import com.lorsatro.mall.imge.util.TextUtil;
import com.lorsatro.mall.imge.util.ToastMaster;

public class VerifyPhoneActivity extends BaseActivity {
	private EditText etPhoneMsg,etPhoneNum;
	private Button tvSendMsg,btnVerifyPhone;
	private TextView tvResendMsg,tvLastTime;
	private Context context = this;
	private static final String TAG = "VerifyPhoneActivity";
	/**
	 * Last number passed to sendMsg; being static it is shared by every instance and put back into
	 * the number field by initTime.
	 */
	public static String CUR_PHONE = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_phone);
		
		initView();
		navigationLeft(getString(R.string.verify_phone));
		initListeners();
		initData();
		// Must follow initView, since it writes into etPhoneNum and the countdown views found
		// there; initData likewise needs tvSendMsg.
		initTime();
	}
    private void initTime(){
    	// A number remembered from an earlier sendMsg replaces the session number that initView
    	// filled in, and the cursor is moved to its end.
    	if(CUR_PHONE!=null){
    		etPhoneNum.setText(CUR_PHONE);
        	Editable etable = etPhoneNum.getText();
        	Selection.setSelection(etable, etable.length());
    	}
    	// Resumes a server-code countdown left by an earlier instance from its last recorded
    	// remainder; stopTime nulls time, so a finished or stopped countdown is not restarted.
    	if(time!=null && MILLIS_UNTIL_FINISHED!=0){
			startTime();
    	}
    }
    /**
     * Asks the server to text a code to userMobile, unless that exact number is already the
     * session's verified number, in which case it only shows a toast.
     */
    private void sendMsg(String userMobile){
    	CUR_PHONE = userMobile;
    	boolean isRequest=true;
		// no request if this number is already verified
		if(CUR_PHONE.equals(Session.getInstance().getUserPhone()) && Session.getInstance().getUserPhoneV()==1){
			isRequest=false;
		}
		// Seeds an empty session number with this one even though it is not yet verified;
		// doStuffWithResult overwrites it after a successful verification.
		if(TextUtils.isEmpty(Session.getInstance().getUserPhone())){
			Session.getInstance().setUserPhone(userMobile);
		}
		if(isRequest){
					// The countdown restarts from a full minute on every request, before the reply
					// comes back; a failed reply stops it in doStuffWithResponseError.
					MILLIS_UNTIL_FINISHED=TimeConstants.ONE_MINUTE;
					startTime();
					UrlConnection.getInstance(VerifyPhoneActivity.this).VerifyPhoneCodeRequest(userMobile, VerifyPhoneActivity.this, TAG);
		}else{
			ToastMaster.showMiddleToast(VerifyPhoneActivity.this, R.string.verify_phone_already);
		}
    }
    private void verify(String userMobile, String code){
    	Session.getInstance().getUserId();
    	// The outcome comes back asynchronously through doStuffWithResult or
    	// doStuffWithResponseError, which recognise it by its VerifyPhoneRequest type.
    	UrlConnection.getInstance(VerifyPhoneActivity.this).getVerifyPhoneRequest(userMobile, code, VerifyPhoneActivity.this, TAG);
    }
    
	private void initView() {
		etPhoneMsg = (EditText)findViewById(R.id.et_phone_code);
		etPhoneNum = (EditText)findViewById(R.id.et_phone);
		tvSendMsg = (Button)findViewById(R.id.tv_send_code);
		tvResendMsg = (TextView)findViewById(R.id.tv_resend);
		tvLastTime = (TextView)findViewById(R.id.tv_resend_time);
		btnVerifyPhone = (Button)findViewById(R.id.btn_verify);
		// Pre-fills the number from the session with the cursor at the end; initTime may later
		// replace it with CUR_PHONE.
		if(!TextUtils.isEmpty(Session.getInstance().getUserPhone())){
			etPhoneNum.setText(Session.getInstance().getUserPhone());
			Editable etable = etPhoneNum.getText();
			Selection.setSelection(etable, etable.length());
		}
	}
	private void initData(){
		// The event handler forwards each SDK callback as a Message carrying event, result and
		// data in arg1, arg2 and obj, so the UI work happens in handler's handleMessage.
		SMSSDK.initSDK(this,Constants.SMSSDK_APPKEY,Constants.SMSSDK_APPSECRET);
		EventHandler eh=new EventHandler(){

			@Override
			public void afterEvent(int event, int result, Object data) {
				
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
		
		SMSSDK.registerEventHandler(eh);
		// A wait still running from an earlier code request keeps the send button disabled;
		// message 5 is sent at once so the remaining seconds show without the one-second delay.
		if(WgcApp.getInstance().getValidateTime()>0){
			tvSendMsg.setEnabled(false);
			tvSendMsg.setTextColor(getResources().getColor(R.color.gray_c4));
			timerHandler.sendEmptyMessage(5);
		}
	}
	private void initListeners() {
		tvSendMsg.setOnClickListener(lay);
		tvResendMsg.setOnClickListener(lay);
		btnVerifyPhone.setOnClickListener(lay);
	}
	 @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
			@Override
			@SuppressLint("ResourceAsColor")
			public void handleMessage(android.os.Message msg) {
		            super.handleMessage(msg);
		    int event = msg.arg1;
		    int result = msg.arg2;
		    Object data = msg.obj;
          Log.e("event", "event="+ event);
          // -1: SMS SDK call completed
          if (result == -1) {
	        // 2: verification code was sent
	        if (event == 2) {
				ToastMaster.showMiddleToast(context, "验证码已经发送，请留意短信..");
				tvSendMsg.setEnabled(false);
				tvSendMsg.setTextColor(getResources().getColor(R.color.all_bg));
	        	// Records the start of the resend wait in WgcApp so it outlives this activity; the
	        	// first relabel is posted one second later.
	        	WgcApp.getInstance().setValidateTime();
	        	timerHandler.sendEmptyMessageDelayed(5, TimeConstants.ONE_SECOND);
	        }
        }else{
        	((Throwable)data).printStackTrace();
        	ToastMaster.showMiddleToast(context, "验证码错误");
        }
	    
	   }
   };

	/**
	 * Send and verify accept an 11-character number checked by TextUtil.isMobileNO with country
	 * code 86, and any other length checked by isMobileNOHK with 852; resend applies only the
	 * isMobileNO check.
	 */
	private View.OnClickListener lay = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_send_code:
				if(etPhoneNum.getText().toString().length()==11){
					if(TextUtil.isMobileNO(etPhoneNum.getText().toString())){
						// The button is disabled before the SDK call so repeated taps do not
						// request several codes; timerHandler enables it again when the recorded
						// wait reaches zero.
						tvSendMsg.setEnabled(false);
						tvSendMsg.setTextColor(getResources().getColor(R.color.gray_c4));
						SMSSDK.getVerificationCode("86", etPhoneNum.getText().toString());
						
					}else{
						ToastMaster.showMiddleToast(VerifyPhoneActivity.this, R.string.verify_phone_right);
					}
					
				}else{

					if(TextUtil.isMobileNOHK(etPhoneNum.getText().toString())){
						tvSendMsg.setEnabled(false);
						tvSendMsg.setTextColor(getResources().getColor(R.color.gray_c4));
						SMSSDK.getVerificationCode("852", etPhoneNum.getText().toString());
					}else{
						ToastMaster.showMiddleToast(VerifyPhoneActivity.this, R.string.verify_phone_right);
					}
					
				}
				
				break;
			case R.id.tv_resend:
				if(TextUtil.isMobileNO(etPhoneNum.getText().toString())){
					sendMsg(etPhoneNum.getText().toString());
				}else{
					ToastMaster.showMiddleToast(VerifyPhoneActivity.this, R.string.verify_phone_right);
				}
				break;
			case R.id.btn_verify:
				if(etPhoneNum.getText().toString().length()==11){
					if(TextUtil.isMobileNO(etPhoneNum.getText().toString())){
						// An empty code is rejected here; whether the code is correct is left to
						// the server.
						if(!TextUtils.isEmpty(etPhoneMsg.getText().toString())){
							verify(etPhoneNum.getText().toString(),etPhoneMsg.getText().toString());
						}else{
							ToastMaster.showMiddleToast(VerifyPhoneActivity.this, R.string.verify_phone_empty);
						}
					}else{
						ToastMaster.showMiddleToast(VerifyPhoneActivity.this, R.string.verify_phone_right);
					}
					
				}else{

					if(TextUtil.isMobileNOHK(etPhoneNum.getText().toString())){
						if(!TextUtils.isEmpty(etPhoneMsg.getText().toString())){
							verify(etPhoneNum.getText().toString(),etPhoneMsg.getText().toString());
						}else{
							ToastMaster.showMiddleToast(VerifyPhoneActivity.this, R.string.verify_phone_empty);
						}
					}else{
						ToastMaster.showMiddleToast(VerifyPhoneActivity.this, R.string.verify_phone_right);
					}
					
				}
				
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// On a confirmed number the session is marked verified with the typed number,
		// Constants.isRefreshScoreMake is raised, the countdown is cancelled and the screen
		// closes.
		if(request instanceof VerifyPhoneRequest){
			ToastMaster.showMiddleToast(this, R.string.verify_success);
			Constants.isRefreshScoreMake=true;
			Session.getInstance().setUserPhoneV(1);
			Session.getInstance().setUserPhone(etPhoneNum.getText().toString());
			stopTime();
			finish();
		}
	}
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		// "not logged in" errors get no extra message here
		if(!"您未登錄,無法操作".equals(resultDesc) && !"您未登录,无法操作".equals(resultDesc) ){
			// A failed verification only shows a toast; a failed code request also stops the
			// countdown, so the resend text becomes clickable again.
			if(request instanceof VerifyPhoneRequest){
				ToastMaster.showMiddleToast(this, R.string.verify_error);
			}else if(request instanceof VerifyPhoneCodeRequest){
				stopTime();
				ToastMaster.showMiddleToast(this, R.string.myToastSendFasleResend);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler(){
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(android.os.Message msg) {
			if(msg.what==5){
				int time = WgcApp.getInstance().getValidateTime();
				if(time>0){
					tvSendMsg.setText(getString(R.string.verify_phone_resend)+"("+time+")"+"秒");
					timerHandler.sendEmptyMessageDelayed(5,TimeConstants.ONE_SECOND);
				}else{
					tvSendMsg.setText(R.string.verify_phone_resend2);
					tvSendMsg.setEnabled(true);
					tvSendMsg.setTextColor(getResources().getColor(R.color.all_bg));
				}
				
			}
		}
	};
	/**
	 * Remaining milliseconds of the resend countdown, updated on each tick and static so a new
	 * instance can resume from it.
	 */
	private static long MILLIS_UNTIL_FINISHED;
	/**
	 * The running countdown, shared across instances; null means none is active.
	 */
	private static TimeCount time;
	/**
	 * Hides the countdown, lets the resend text be tapped, and discards the timer so initTime will
	 * not restart it.
	 */
	private void stopTime() {
		tvLastTime.setVisibility(View.GONE);
		tvResendMsg.setClickable(true);
		if(time!=null){
			time.cancel();
			time = null;
		}
	}
	
	/**
	 * Any previous timer, possibly started by an earlier instance, is cancelled first so only one
	 * countdown updates MILLIS_UNTIL_FINISHED; the new one starts from that value and replaces the
	 * send button with the countdown text.
	 */
	private void startTime() {
		if(time!=null){
			time.cancel();
		}
		time = new TimeCount(MILLIS_UNTIL_FINISHED, TimeConstants.ONE_SECOND);
		time.start();
		tvLastTime.setVisibility(View.VISIBLE);
		tvSendMsg.setVisibility(View.GONE);
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			stopTime();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Saving the remainder lets startTime resume mid-count; for example, 42500 ms left is
			// stored and shown as 42 seconds.
			MILLIS_UNTIL_FINISHED = millisUntilFinished;
			tvResendMsg.setClickable(false);
			tvLastTime.setText(getString(R.string.verify_phone_time, millisUntilFinished/1000));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the relabel loop from posting further messages once the screen is gone, and
		// detaches the SMS SDK callback registered in initData.
		timerHandler.removeMessages(5);
		SMSSDK.unregisterAllEventHandler();
	} 

}
