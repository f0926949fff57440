/*
 * Base activity class. On creation it hides the window title, registers itself with Session and
 * WgcApp, and saves the display metrics in the session when none are stored yet. Pause and resume
 * are reported to two analytics libraries. It keeps one plain loading dialog and one text loading
 * dialog, and looks up the R.id.topbar navigation bar on demand. Results of WgcApiManager tasks
 * arrive through the TaskResultPicker callbacks and go on to the onRequestSuccess, onRequestFailed
 * and onRequestError hooks, which do nothing unless a subclass overrides them.
 */
package com.lorsatro.mall.imge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.lorsatro.mall.imge.activity.DiyMainActivity;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.widget.LoadingDialog;
import com.lorsatro.mall.imge.widget.LogonLoadingDialog;
import com.lorsatro.mall.imge.widget.TopNavigation;

public class BaseActivity extends FragmentActivity implements WgcApiManager.TaskResultPicker {
	private LoadingDialog mProgress;
	private LogonLoadingDialog mLoadingProgress;
	public TopNavigation mNavigation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set, so a subclass has to call
		// super.onCreate before its own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session.getmInstance().addLsActivity(this);
		WgcApp.getInstance().addActivity(this);
		// The metrics are read only while the session holds no resolution, so the first
		// BaseActivity created in that state supplies them and later ones reuse them.
		if (WgcApp.getInstance().getSession().getResolution() == null) {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			WgcApp.getInstance().getSession().setResolution(dm);
		}
		WgcApp.getInstance().print(getClass().getSimpleName());
	}
	@Override
	protected void onPause(){
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
	public void showProgress(){
		// Each call builds a new dialog and keeps only the latest in mProgress, so stopProgress
		// cancels just that most recent one.
		mProgress = new LoadingDialog(this);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.show();
	}
	public void stopProgress(){
		if(mProgress!=null&&mProgress.isShowing()){
			mProgress.cancel();
		}
	}
	public void showTextProgress(String resid){
		// The plain dialog is closed first so the two loading dialogs do not show together; the
		// string passed in is set directly as the dialog text.
		stopProgress();
		mLoadingProgress=new LogonLoadingDialog(this);
		mLoadingProgress.setText(resid);
		mLoadingProgress.setCanceledOnTouchOutside(false);
		mLoadingProgress.show();
	}
	public void stopTextProgress(){
		if(mLoadingProgress!=null&&mLoadingProgress.isShowing()){
			mLoadingProgress.cancel();
		}
	}
	public TopNavigation getNavigation(){
		// The bar is looked up again on every call and cached in mNavigation; the result is null
		// if the current layout has no R.id.topbar.
		mNavigation =(TopNavigation)findViewById(R.id.topbar);
		return mNavigation;
	}

	public TopNavigation getTopNavigation(){
		return getNavigation();
	}

	/**
	 * Puts the title in the middle of R.id.topbar, without the back icon navigationLeft adds.
	 */
	public void setTitleText(String title){
		getNavigation().setMiddleText(title);
	}

	public void showWaitingDialog(){
		showProgress();
	}

	public void dismissWaitingDialog(){
		stopProgress();
	}
	
	public void navigationLeft(String title){
		
		mNavigation = (TopNavigation)findViewById(R.id.topbar);
		mNavigation.setMiddleText(title);
		mNavigation.showLeftIcon();
		mNavigation.findViewById(R.id.nav_left_imgbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When Session reports getLsActivity() equal to 1, DiyMainActivity is started
				// before this screen finishes; otherwise the back button only finishes the screen.
				if(Session.getInstance().getLsActivity()==1){
					openActivity(DiyMainActivity.class);
				}
				finish();
			}
		});
	}
	
	
	/**
	 * Starts pClass with a plain explicit Intent that carries no extras or flags.
	 */
	public void openActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
	}

	/**
	 * Result callbacks; subclasses override only the ones they need. Each is handed on to the
	 * matching onRequest* hook, which the screens written against that form override.
	 */
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		onRequestSuccess(request, result);
	}

	/**
	 * Left empty, so nothing happens before a request runs unless a subclass overrides this.
	 */
	@Override
	public void onPrepareExecute(ApiRequest request) {
		
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		onRequestError(request, e);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		onRequestFailed(request, resultDesc);
	}

	public void onRequestSuccess(ApiRequest request, ApiResponse response) {
		
	}

	public void onRequestFailed(ApiRequest request, String errorMessage) {
		
	}

	public void onRequestError(ApiRequest request, Throwable error) {
		
	}
	
	
	
}
