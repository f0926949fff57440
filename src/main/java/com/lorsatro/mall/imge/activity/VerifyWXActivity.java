/*
 * Shows the steps for linking WeChat: three scaled instruction images, the user's auth code in a
 * read-only field with a copy action, and a button that opens the WeChat app. When the session
 * holds no auth code, the screen logs in again with the stored password and fills the code from
 * the LoginRequest reply. With no stored password it sends the user to LogonActivity instead. Any
 * failed request closes the screen.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.lorsatro.mall.imge.api.javabeans.LoginRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordData;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordMonthData;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordMonthRequest;
import com.lorsatro.mall.imge.api.javabeans.ScoreRecordRequest;
import com.lorsatro.mall.imge.util.ImageUtils;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

public class VerifyWXActivity extends BaseActivity {
	private  ImageView ivStep1,ivStep2,ivStep3;
	private Button btnGet;
	private EditText etCode;
	private TextView tvCopy,tvWxScore;
	private int wxScore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_wx);

		initView();
		navigationLeft(getString(R.string.verify_wx));
		initListeners();
	}
	private void initView(){
		ivStep1 = (ImageView)findViewById(R.id.iv_wx_step1);
		ivStep2 = (ImageView)findViewById(R.id.iv_wx_step2);
		ivStep3 = (ImageView)findViewById(R.id.iv_wx_step3);
		// The first step image spans the full width at a 480:180 ratio, e.g. 1080 px wide gives
		// 1080*180/480 = 405 px high; the other two use the width less Utils.convertDipOrPx(this,
		// 32), at their own ratios over 433.
		int width = Session.getInstance().GetDm().widthPixels - Utils.convertDipOrPx(this, 32);
		ivStep1.setImageBitmap(ImageUtils.BitmapTransformXY(ivStep1, Session.getInstance().GetDm().widthPixels , Session.getInstance().GetDm().widthPixels*180/480));
		ivStep2.setImageBitmap(ImageUtils.BitmapTransformXY(ivStep2, width , width*448/433));
		ivStep3.setImageBitmap(ImageUtils.BitmapTransformXY(ivStep3, width , width*407/433));
		// Giving the first image focus keeps the initial focus at the top of the page.
		ivStep1.setFocusable(true);
		ivStep1.setFocusableInTouchMode(true);
		ivStep1.requestFocus();
		btnGet = (Button)findViewById(R.id.btn_wx_get);
		tvCopy = (TextView)findViewById(R.id.tv_code_copy);
		etCode = (EditText)findViewById(R.id.et_verify_code);
		if(!TextUtils.isEmpty(Session.getInstance().getUserAuthCode())){
			etCode.setText(Session.getInstance().getUserAuthCode());
		}else{
			initLogon();
		}
		// The code field is display only; users take the code with the copy action.
		etCode.setFocusable(false);
		tvWxScore = (TextView)findViewById(R.id.tv_wx_score);
		// The score line is set only when the caller passes a nonzero wx_score extra.
		wxScore = getIntent().getIntExtra("wx_score", 0);
		if(wxScore!=0){
			tvWxScore.setText(getString(R.string.verify_wx_score,wxScore));
		}
	}
	/**
	 * Re-login is asynchronous: its reply reaches doStuffWithResult, and a failure reaches the
	 * error overrides, which finish the screen.
	 */
	private void initLogon(){
		if(!TextUtils.isEmpty(Session.getInstance().getPassWord())){
			try {
				UrlConnection.getInstance(this).userLoginCon(this,true);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}else{
			openActivity(LogonActivity.class);
			finish();
		}
	}
	private void initListeners(){
		tvCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the session's auth code, the same value shown in etCode.
				Util.copyToClipboard(Session.getInstance().getUserAuthCode());
				ToastMaster.showMiddleToast(VerifyWXActivity.this, VerifyWXActivity.this.getString(R.string.verify_wx_copy_tips));
				
			}
		});
		
		btnGet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Uses the session's WeChat app id only to launch the app, showing a toast
					// when WeChat is not installed.
					IWXAPI api = WXAPIFactory.createWXAPI(
							VerifyWXActivity.this, Session.getInstance().getWeixinAppId(), false);
			        if(api.isWXAppInstalled())
			        {
			        	api.openWXApp();
			        }else{
			        	ToastMaster.showMiddleToast(VerifyWXActivity.this, R.string.wechat_client_inavailable);
			        }
			       
				
			}
		});
	}
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		if(request instanceof ScoreRecordRequest){
			DataArrayResponse<ScoreRecordData> recordData = (DataArrayResponse<ScoreRecordData>)result;
			if(recordData.getData()!=null){
				recordData.getData().size();
			}
		}else if(request instanceof ScoreRecordMonthRequest){
			DataResponse<ScoreRecordMonthData> monthData = (DataResponse<ScoreRecordMonthData>)result;
			monthData.getData();
		}else if(request instanceof LoginRequest){
			// A login reply with data refreshes the session; if the session still has no auth
			// code, the screen closes with an error toast.
			DataResponse<LoginData> nLoginData = (DataResponse<LoginData>)result;
			if(nLoginData!=null){
				if(nLoginData.getData()!=null){
					Session.getInstance().saveUserInfo(nLoginData.getData(),null);
					if(!TextUtils.isEmpty(Session.getInstance().getUserAuthCode())){
						etCode.setText(Session.getInstance().getUserAuthCode());
					}else{
						ToastMaster.showMiddleToast(this, R.string.authcode_error);
						finish();
					}
				}
			}
		}
	}
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		// Closing on any failure means the screen never stays open with an empty code.
		finish();
	}
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		finish();
	}
}
