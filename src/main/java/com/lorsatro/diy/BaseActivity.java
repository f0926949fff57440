package com.lorsatro.diy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;

/**
 * Base of the diy screens, which draw their own title bars. onCreate runs the page hooks in a
 * fixed order: initIntentParam, beforeInitView, initView, setViewStatus. A screen that overrides
 * onCreate and sets its layout after super.onCreate simply leaves the hooks empty. Nothing here is
 * abstract.
 */
public class BaseActivity extends Activity implements WgcApiManager.TaskResultPicker {

    /**
     * Created on the first showProgress and reused; later calls only replace the message.
     */
    private ProgressDialog mProgressD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, so subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initIntentParam(getIntent());
        beforeInitView();
        initView();
        setViewStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPagePause();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window once the activity is gone.
        dismissProgress();
        onPageDestroy();
        super.onDestroy();
    }

    /**
     * Reads the extras of the starting intent. Runs first, before any view exists.
     */
    public void initIntentParam(Intent intent) {

    }

    public void beforeInitView() {

    }

    /**
     * Sets the layout and finds the views.
     */
    public void initView() {

    }

    /**
     * Fills the views found by initView and sets their listeners.
     */
    public void setViewStatus() {

    }

    public void onPageResume() {

    }

    public void onPagePause() {

    }

    public void onPageDestroy() {

    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String msg) {
        if (mProgressD == null) {
            mProgressD = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressD.setIndeterminate(true);
            mProgressD.setCancelable(true);
        }
        mProgressD.setMessage(msg);
        mProgressD.show();
    }

    /**
     * Safe to call when no progress was ever shown.
     */
    public void dismissProgress() {
        if (mProgressD != null && mProgressD.isShowing()) {
            mProgressD.dismiss();
        }
    }

    /**
     * Empty server callbacks; subclasses override only the ones they need.
     */
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {

    }

    @Override
    public void onPrepareExecute(ApiRequest request) {

    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {

    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {

    }
}
