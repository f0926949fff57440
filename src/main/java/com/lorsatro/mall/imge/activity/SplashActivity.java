/*
 * Shows a full-screen, locale-dependent splash image for two seconds while background requests
 * run, and saves their results into Session. onCreate records the status bar height and posts the
 * delayed move. It always sends the update-time request, and sends the defaults and share-info
 * requests only when Session says they are due. doStuffWithResult tells the responses apart by
 * request class. When the delay ends, gotoNext handles a version change and then opens either the
 * guide pager or DiyMainActivity, depending on Session.
 */
package com.lorsatro.mall.imge.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.AnalyticsConfig;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.TimeConstants;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CheapLastUpdateData;
import com.lorsatro.mall.imge.api.javabeans.CheapLastUpdateRequest;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesData;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesRequest;
import com.lorsatro.mall.imge.api.javabeans.ShareCartData;
import com.lorsatro.mall.imge.api.javabeans.ShareCartRequest;
import com.lorsatro.mall.imge.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class SplashActivity extends BaseActivity {
	private ImageView slpash_imge_iv;
	private String modelId = "";
	Session mSession;
	private List<String> mList;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initUI();
		StatService.setOn(this, 1);
		AnalyticsConfig.setChannel(Session.getmInstance().getChannel());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mSession = WgcApp.getInstance().getSession();
		Rect frame= new Rect(); 
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		// The status bar height is stored in the session; it is 0 if the reflective lookup fails.
		mSession.setRectTop(getStatusBarHeight(this));
		// Clears the shared Constants.mList on each launch.
		Constants.mList = null;
		// After two seconds the app moves on to the next screen, whether or not the requests below
		// have answered.
		mHandler.postDelayed(new Runnable() {
	    	@Override
	    	public void run() {
	    		gotoNext();
	    		finish();
	    	}
	    }, TimeConstants.TWO_SECOND);

		UrlConnection.getInstance(this).latestClientUpdateRequestCon(
				Session.getInstance().getCheapLastUpdateTime(), this);
		Utils.sendBocast(this,false);
		// Defaults and share info are requested only when Session reports them due; their
		// responses are saved in doStuffWithResult.
		if (Session.getmInstance().isUpdateDefaltes()) {
			UrlConnection.getInstance(this).defaultdesRequest(
					this, "MAIN_TG");
		}
		if(Session.getmInstance().isUpdateDiyShareInfo(this)){
			UrlConnection.getInstance(this).ShareCartRequest(this);
		}
		
	}
	
	private void initUI() {
		slpash_imge_iv = (ImageView) findViewById(R.id.slpash_imge_iv);
		// Utils.isZh decides the image: the cn splash when it returns true, the hk one otherwise.
		if(Utils.isZh(getApplicationContext())){
			slpash_imge_iv.setBackgroundResource(R.drawable.imge_splash_cn);
		}else{
			slpash_imge_iv.setBackgroundResource(R.drawable.imge_splash_hk);
		}
	}

	/**
	 * 初始化数据
	 */
	public void initLoadingData() {
		// modelId must be read before AddItemToContainer, which sends whatever the field currently
		// holds.
		modelId = Session.getmInstance().getModelId();
		AddItemToContainer();
	}

	public void AddItemToContainer() {
		UrlConnection.getInstance(this).goodsListRequestCon(modelId, 10, 0, true,
				this);
	}

	/**
	 * 获取状态条高度
	 * @param context
	 */
	public static int getStatusBarHeight(Context context) {
	    int statusBarHeight = 0;
	    try {
	        // Reads the status_bar_height resource id by reflection from the platform's internal
	        // R$dimen class, then resolves it to pixels. Any failure, such as the class or field
	        // being absent, leaves the result at 0.
	        Class<?> c = Class.forName("com.android.internal.R$dimen");
	        Object obj = c.newInstance();
	        Field field = c.getField("status_bar_height");
	        int x = Integer.parseInt(field.get(obj).toString());
	        statusBarHeight = context.getResources().getDimensionPixelSize(x);
	    } catch (Exception e1) {
	        e1.printStackTrace();
	    }
	    return statusBarHeight;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Responses are routed by request class; a null response or null data leaves Session
		// unchanged.
		if (request instanceof CheapLastUpdateRequest) {
			DataResponse<CheapLastUpdateData> mDataResponse = (DataResponse<CheapLastUpdateData>) result;		
			if (mDataResponse != null && mDataResponse.getData() != null) {
				Session.getmInstance().setCheapLastUpdateData(mDataResponse.getData());
			}
		} else if (request instanceof DefaultdesRequest) {
			DataResponse<DefaultdesData> mResponse = (DataResponse<DefaultdesData>) result;
			if (mResponse != null && mResponse.getData() != null) {
				Session.getmInstance().saveDefaltes(mResponse.getData());
			}

		} else if (request instanceof ShareCartRequest) {
			DataResponse<ShareCartData> mResponse = (DataResponse<ShareCartData>) result;		
			if (mResponse != null && mResponse.getData() != null) {
				Session.getmInstance().saveDiyShareInfo(mResponse.getData(),this);
			}
		}
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable error) {
		super.doStuffWithNoResult(request, error);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending two-second navigation so it cannot open the next screen after this
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void gotoNext() {
		// On a version change, drop the old notification and store the new version code
		if (mSession.getVerCode() != Integer.valueOf(mSession.getvCode()).intValue()) {
			Constants.vCode = mSession.getVerCode();
			int notificationId = 1234;
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notificationId);
			mSession.saveVerCode(Integer.valueOf(mSession.getvCode()));
			mSession.saveUpdateInfo(false);
		}
		goGuideAcitivty();
	}
	
	public void goGuideAcitivty() {
		// A value of 0 from isMainActiviyInt sends the user to the guide pager; any other value
		// goes straight to DiyMainActivity.
		if(Session.getInstance().isMainActiviyInt()==0){
			openActivity(GuidePagerActivity.class);
		}else{
			openActivity(DiyMainActivity.class);
		}
		finish();
	}
	
	

}
