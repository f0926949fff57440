/*
 * Base for the app's fragments: it logs each fragment's class name when its view is created and
 * reports page start and end to Umeng analytics on resume and pause. It also gives empty API
 * callbacks for subclasses to override and shows a loading dialog.
 */
package com.lorsatro.mall.imge.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.widget.LoadingDialog;

public class BaseFragment extends Fragment implements WgcApiManager.TaskResultPicker {

	private LoadingDialog mProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WgcApp.getInstance().print(getClass().getSimpleName());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Empty hooks of WgcApiManager.TaskResultPicker; subclasses override the ones they need and
	 * may call super first.
	 */
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
	}

	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
	}

	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
	}

	public void onPrepareExecute(ApiRequest request) {
	}

    public void showProgress(){
        // Cancels a dialog still showing before the reference is replaced, so stopProgress acts on
        // the newest one.
        stopProgress();
        mProgress = null;
        mProgress= new LoadingDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }

    public void stopProgress() {
		if (mProgress != null) {
			if (mProgress.isShowing()) {
				mProgress.cancel();
			}
		}
	}


	public void openActivity(Context context, Class<?> pClass) {
		Intent intent = new Intent(context, pClass);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The simple class name keys the page, so onPageStart and onPageEnd pair up per subclass.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

}
