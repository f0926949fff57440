/*
 * Shows an about screen whose four rows follow an account on Sina Weibo, share to WeChat Moments,
 * or open the business and feedback screens. onCreate sets up the views and Handler, sends the
 * share-content request, then wires the click listener; initView must run before initListeners
 * because it assigns the rows. The share text, link and image stay null until doStuffWithResult
 * stores them, so a share tapped earlier passes nulls. Weibo follow results from ShareSDK are
 * posted as Messages to the Handler, and handleMessage turns them into toasts.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.AboutShareData;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.util.Helper;
import com.lorsatro.mall.imge.util.ShareTo;
import com.lorsatro.mall.imge.util.TimeManage;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.util.HashMap;

public class AboutWgcActivity extends BaseActivity implements Handler.Callback {

	private LinearLayout lay_follow_wgc, lay_share_wechat, lay_business, lay_feedback;
	private TextView tv_wgc;
	private Handler handler;
	/**
	 * All three start null and are only set in doStuffWithResult when the response carries data.
	 */
	private String share=null,shareUrl=null,shareImg=null;
	/**
	 * Time of the last follow call, passed to TimeManage.isWeibo to gate repeated taps; it is 0
	 * until the first follow call returns without throwing.
	 */
	private long click_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
		// The activity passes itself as the receiver, and the response is read in
		// doStuffWithResult.
		UrlConnection.getInstance(this).AboutShareRequest(this);
		initListeners();
	}

	private void initView() {
		navigationLeft(getString(R.string.more_person_about));
		lay_follow_wgc = (LinearLayout) findViewById(R.id.lay_follow_wgc);
		lay_share_wechat = (LinearLayout) findViewById(R.id.lay_share_wechat);
		lay_business = (LinearLayout) findViewById(R.id.lay_business);
		lay_feedback=(LinearLayout) findViewById(R.id.lay_feedback);
		tv_wgc = (TextView) findViewById(R.id.tv_wgc);
		
		tv_wgc.setText(R.string.about_title_imge);
		
		// Created in onCreate with this activity as callback, so every ShareSDK result goes
		// through handleMessage on the thread that created the Handler, whichever thread the
		// listener is called on.
		handler = new Handler(this);
	}

	private void initListeners() {
		lay_follow_wgc.setOnClickListener(lay);
		lay_business.setOnClickListener(lay);
		lay_share_wechat.setOnClickListener(lay);
		lay_feedback.setOnClickListener(lay);
	}

	private View.OnClickListener lay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_follow_wgc:
				followWGC();
				break;
			case R.id.lay_share_wechat:
				if (Utils.isInstallWeixin(AboutWgcActivity.this)) {
					// Uses whatever the share fields hold at tap time, so a tap before the
					// response arrives sends null text, link and image.
					ShareTo.showShare(true, WechatMoments.NAME, AboutWgcActivity.this, shareUrl, share, shareImg);
				} else {
					ToastMaster.showMiddleToast(AboutWgcActivity.this, R.string.wechat_client_inavailable);
				}
				break;
			case R.id.lay_business:
				openActivity(BusinessActivity.class);
				break;
			case R.id.lay_feedback:
				openActivity(FeedbackActivity.class);
				break;
			default:
				break;
			}

		}
	};

	private void followWGC() {
		if (Helper.checkConnection(this)) {
			if (TimeManage.isWeibo(click_time)) {
				try {
					// With a stored OpenID, every valid ShareSDK account is removed before the
					// follow request is made.
					if (Session.getInstance().getOpenID() != null) {
						isValids();
					}
					Platform plat = ShareSDK.getPlatform(this, "SinaWeibo");
					plat.setPlatformActionListener(paListener);
					plat.followFriend(getString(R.string.app_name));
					// Reached only if followFriend returns without throwing, so a failed call
					// leaves the gate time unchanged.
					click_time = System.currentTimeMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			ToastMaster.showMiddleToast(this, R.string.connetion_none);
		}
	}

	// Posts the result to the handler: arg1 is 1 for complete, 2 for error, 3 for cancel
	private PlatformActionListener paListener = new PlatformActionListener() {

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {

			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);

		}

		@Override
		public void onCancel(Platform plat, int action) {

			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = plat;
			handler.sendMessage(msg);
		}
	};

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Unchecked cast; the share request is the only request this activity sends.
		DataResponse<AboutShareData> shareData = (DataResponse<AboutShareData>) result;
		// A response without data keeps the previous values, which are null unless an earlier
		// response filled them.
		if(shareData.getData()!=null){
			share = shareData.getData().getShare();
			shareUrl = shareData.getData().getShare_url();
			shareImg = shareData.getData().getShare_image();
		}
	}
	
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Platform obj = (Platform) msg.obj;
		switch (msg.arg1) {
		case 1:
			ToastMaster.showMiddleToastLong(this, R.string.more_wgc_weibo_ok);
			break;
		case 2:
			if (msg.arg2 == 6) {
				ToastMaster.showMiddleToastLong(this, R.string.more_wgc_weibo_already);
			} else {
				ToastMaster.showMiddleToastLong(this, R.string.more_wgc_weibo_error);
			}
			break;
		case 3:
			break;
		}
		return false;
	}

	/**
	 * Walks every ShareSDK platform and removes the account of each one reporting isValid.
	 * Exceptions are swallowed so the follow request still goes ahead.
	 */
	private void isValids() {
		try {
			Platform[] str = ShareSDK.getPlatformList(this);
			for (Platform pl : str) {
				if (pl.isValid()) {
					pl.removeAccount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
