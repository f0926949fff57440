/*
 * Shows two rows that open BindSettingActivity and FindFriendsActivity. followWGC follows the
 * account named by app_name on SinaWeibo, first clearing every stored platform account when the
 * session has an open ID. paListener turns the ShareSDK outcome into a Message, and handleMessage
 * picks the toast.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.HashMap;

public class BindShareActivity extends BaseActivity implements Handler.Callback {
	private Handler handler;
	private LinearLayout lay_bind_setting;
	/**
	 * Time of the last follow call, in milliseconds since the epoch.
	 */
	private long click_time;
	private LinearLayout lay_find_friends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_share);
		initView();
		initListeners();
	}

	private void initView() {
		navigationLeft(getString(R.string.more_person_share));
		lay_bind_setting = (LinearLayout) findViewById(R.id.lay_bind_setting);
		lay_find_friends = (LinearLayout) findViewById(R.id.lay_find_friends);
	}

	private void initListeners() {
		lay_bind_setting.setOnClickListener(lay);
		lay_find_friends.setOnClickListener(lay);
	}

	private View.OnClickListener lay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_bind_setting:
				openActivity(BindSettingActivity.class);
				break;
			case R.id.lay_find_friends:
				openActivity(FindFriendsActivity.class);
				break;

			}
		}
	};

	@SuppressWarnings("unused")
	private void followWGC() {
		Platform plat;
		try {
			// 新浪关注
			if (Session.getInstance().getOpenID() != null) {
				// With an open ID present, all stored accounts are cleared before following, so
				// the follow goes through a fresh SinaWeibo login.
				isValids();
			}
			plat = ShareSDK.getPlatform(this, "SinaWeibo");
			plat.setPlatformActionListener(paListener);
			// The result comes back asynchronously through paListener, not from this call.
			plat.followFriend(getString(R.string.app_name));
			click_time = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the stored account of every platform ShareSDK lists. An exception is printed and
	 * swallowed, so a failure partway leaves the remaining accounts stored.
	 */
	private void isValids() {
		try {
			Platform[] platforms = ShareSDK.getPlatformList(this);
			for (Platform plat : platforms) {
				if (plat.isValid()) {
					plat.removeAccount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the outcome in arg1 (1 complete, 2 error, 3 cancel), with the action in arg2, so
	 * handleMessage can pick the message.
	 */
	private PlatformActionListener paListener = new PlatformActionListener() {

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
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2;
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
	public boolean handleMessage(Message msg) {
		@SuppressWarnings("unused")
		Platform obj = (Platform) msg.obj;

		switch (msg.arg1) {
		case 1: {
			// 成功
			ToastMaster.showMiddleToast(this, R.string.more_wgc_weibo_ok);
		}
			break;
		case 2: {
			// 失败
			if (msg.arg2 == 6) {
				ToastMaster.showMiddleToast(this,
						R.string.more_wgc_weibo_already);
			} else {
				ToastMaster.showMiddleToast(this, R.string.more_wgc_weibo_error);
			}
		}
			break;
		}

		return false;
	}

}
