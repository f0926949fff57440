/*
 * Shows and changes whether the logged-in user's account is bound to SinaWeibo, TencentWeibo and
 * QZone through ShareSDK. On create it asks the server for the current bindings, and showBind sets
 * each check box, name label and ShareSDK's stored account from the reply. Tapping an unchecked
 * box runs ShareSDK authorization; paListener posts the outcome to handleMessage on the main
 * thread, which then sends a bind-open request. Tapping a checked box asks for confirmation and
 * then sends a bind-exit request. Server replies reach doStuffWithResult, which tells them apart
 * by request class and reads the shared fields platform and exitPlatform that were set before each
 * request.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.BindExitRequest;
import com.lorsatro.mall.imge.api.javabeans.BindHowData;
import com.lorsatro.mall.imge.api.javabeans.BindHowRequest;
import com.lorsatro.mall.imge.api.javabeans.BindOpenRequest;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.CommonDialog;

import java.util.HashMap;
import java.util.LinkedList;

public class BindSettingActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	public static final String TAG = "BindShareActivity";
	private CheckedTextView ctvSweibo, ctvTweibo, ctvQzone;
	private TextView tvSweibo, tvTweibo, tvQzone;
	/**
	 * Latest non-empty binding list from the server, replaced whole on each BindHowRequest result
	 * and walked by showBind.
	 */
	LinkedList<BindHowData> list;
	private Handler handler;
	/**
	 * Platform from the most recent authorization callback, set in handleMessage and read when the
	 * BindOpenRequest result or error arrives, so it must still name the platform being bound.
	 */
	Platform platform;
	/**
	 * Platform whose unbind is in flight, set in removeBind before the request goes out; its local
	 * account is removed once the server confirms.
	 */
	Platform exitPlatform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_setting);
		navigationLeft(getString(R.string.share));
		initView();
		initListeners();
		// Bindings are fetched only when the session has a user id; otherwise the boxes keep their
		// layout defaults.
		if (Session.getInstance().getUserId() != null) {
			UrlConnection.getInstance(this).bindHowRequest(this, TAG);
		}
	}

	private void initView() {
		// Built on the thread running onCreate, the main thread, so handleMessage can touch views
		// even if ShareSDK invokes paListener from another thread.
		handler = new Handler(this);
		ctvSweibo = (CheckedTextView) findViewById(R.id.ctvSweibo);
		ctvTweibo = (CheckedTextView) findViewById(R.id.ctvTweibo);
		ctvQzone = (CheckedTextView) findViewById(R.id.ctvQzone);

		tvSweibo = (TextView) findViewById(R.id.tvSweiboName);
		tvTweibo = (TextView) findViewById(R.id.tvTweiboName);
		tvQzone = (TextView) findViewById(R.id.tvQzoneName);
	}

	private void initListeners() {
		ctvSweibo.setOnClickListener(this);
		ctvTweibo.setOnClickListener(this);
		ctvQzone.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every queued request tagged TAG, so no responses arrive after the screen is
		// destroyed. Requests from this screen must carry TAG to be cancelled here.
		RequestManager.getRequestQueue().cancelAll(TAG);
	}

	@Override
	public void onClick(View v) {
		// The cast relies on this listener being attached only to the three CheckedTextViews in
		// initListeners.
		CheckedTextView ctv = (CheckedTextView) v;
		Platform plat = getPlatform(v.getId());
		// The checked state is set by this class from server results, not flipped by the click, so
		// checked here means bound: it leads to the unbind dialog, and unchecked leads to a new
		// authorization.
		if (ctv.isChecked()) {
			if (ctv.equals(ctvSweibo)) {
				exitShareBind(R.string.exit_share_sweibo,
						getPlatform(R.id.ctvSweibo), ctvSweibo);
			} else if (ctv.equals(ctvTweibo)) {
				exitShareBind(R.string.exit_share_tweibo,
						getPlatform(R.id.ctvTweibo), ctvTweibo);
			} else if (ctv.equals(ctvQzone)) {
				exitShareBind(R.string.exit_share_qzone,
						getPlatform(R.id.ctvQzone), ctvQzone);
			}
		} else {
			try {
				// A still-valid stored account is cleared first, so authorize() starts a fresh
				// login rather than keeping the old credentials.
				if (plat.isValid()) {
					plat.removeAccount();
				}
				plat.setPlatformActionListener(paListener);
				// The outcome is not returned here; it arrives later through paListener and
				// handleMessage.
				plat.authorize();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps a check box id to its ShareSDK platform; any other id yields null.
	 */
	private Platform getPlatform(int vid) {
		String name = null;

		switch (vid) {
		case R.id.ctvSweibo:
			name = SinaWeibo.NAME;
			break;
		case R.id.ctvTweibo:
			name = TencentWeibo.NAME;
			break;
		case R.id.ctvQzone:
			name = QZone.NAME;
			break;
		}

		return name != null ? ShareSDK.getPlatform(this, name) : null;
	}

	/**
	 * Reverse of getPlatform: finds the check box for a platform by its name, returning null for a
	 * null platform, a null name, or a platform other than the three handled here.
	 */
	private CheckedTextView getView(Platform plat) {
		if (plat == null) {
			return null;
		}

		String name = plat.getName();
		if (name == null) {
			return null;
		}
		View v = null;
		if (SinaWeibo.NAME.equals(name)) {
			v = (CheckedTextView) findViewById(R.id.ctvSweibo);
		} else if (TencentWeibo.NAME.equals(name)) {
			v = (CheckedTextView) findViewById(R.id.ctvTweibo);
		} else if (QZone.NAME.equals(name)) {
			v = (CheckedTextView) findViewById(R.id.ctvQzone);
		}

		if (v == null) {
			return null;
		} else if (!(v instanceof CheckedTextView)) {
			return null;
		} else {
			return (CheckedTextView) v;
		}
	}

	/**
	 * Returns the localized display name for the three known platforms, the raw platform name for
	 * any other, and null for a null platform or name.
	 */
	private String getPlatformName(Platform plat) {
		if (plat == null) {
			return null;
		}
		String name = plat.getName();
		if (name == null) {
			return null;
		}

		int res = 0;
		if (SinaWeibo.NAME.equals(name)) {
			res = R.string.rd_share_sinaweibo;
		} else if (TencentWeibo.NAME.equals(name)) {
			res = R.string.rd_share_tweibo;
		} else if (QZone.NAME.equals(name)) {
			res = R.string.rd_share_qzone;
		}

		if (res != 0) {
			name = getResources().getString(res);
		}

		return name;
	}

	/**
	 * Opens a confirmation dialog showing the message pResID; the unbind request is sent only
	 * after the user presses right_btn.
	 */
	private void exitShareBind(int pResID, Platform plat, CheckedTextView view) {
		final Platform p = plat;
		final CommonDialog mCommonDialog;
		mCommonDialog = new CommonDialog(BindSettingActivity.this);
		mCommonDialog.initCommon(getString(pResID), getString(R.string.canle),
				getString(R.string.commit), 0);
		mCommonDialog.setCanceledOnTouchOutside(true);
		mCommonDialog.show();
		mCommonDialog
				.setLeaveMeetingDialogListener(new CommonDialog.LeaveMeetingDialogListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes on any button press; only right_btn goes on to
						// removeBind.
						mCommonDialog.dismiss();
						switch (v.getId()) {
						case R.id.right_btn:
							removeBind(p, view);
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * Records exitPlatform, then sends the unbind request with the server's type string for the
	 * box. These are the same strings showBind matches against.
	 */
	private void removeBind(Platform plat, CheckedTextView view) {
		exitPlatform = plat;
		if (view.equals(ctvSweibo)) {
			UrlConnection.getInstance(BindSettingActivity.this).bindExitRequest(
					this, plat, "weibo", TAG);
		} else if (view.equals(ctvTweibo)) {
			UrlConnection.getInstance(BindSettingActivity.this).bindExitRequest(
					this, plat, "tweibo", TAG);
		} else if (view.equals(ctvQzone)) {
			UrlConnection.getInstance(BindSettingActivity.this).bindExitRequest(
					this, plat, "qzone", TAG);
		}
	}

	/**
	 * Wraps each ShareSDK outcome in a Message: arg1 is 1 for complete, 2 for error, 3 for cancel;
	 * arg2 carries the action and obj the platform. The handler then processes it on the main
	 * thread.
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
		// Every message, cancel included, overwrites platform, so a cancel after an earlier
		// success changes what the pending BindOpenRequest reply will read.
		platform = (Platform) msg.obj;

		switch (msg.arg1) {
		case 1: {
			// 成功
			if (platform.getName().equals(SinaWeibo.NAME)) {
				// Authorization succeeded locally; the binding is sent to the server, and the box
				// is checked only when that request succeeds.
				UrlConnection.getInstance(this).bindOpenRequest(this, platform,
						"weibo", TAG);
			} else if (platform.getName().equals(QZone.NAME)) {
				UrlConnection.getInstance(this).bindOpenRequest(this, platform,
						"qzone", TAG);
			} else if (platform.getName().equals(TencentWeibo.NAME)) {
				UrlConnection.getInstance(this).bindOpenRequest(this, platform,
						"tweibo", TAG);
			}
		}
			break;
		case 2: {
			// 失败
			ToastMaster.showMiddleToast(this, getString(R.string.share_false));
		}
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Any exception while reading the reply, such as a failed cast or a null user name, ends
		// in the dataexception toast instead of a crash.
		try {
			if (request instanceof BindHowRequest) {
				DataArrayResponse<BindHowData> bindHowData = (DataArrayResponse<BindHowData>) result;
				// A null or empty list leaves both the boxes and the previous list untouched.
				if (bindHowData.getData() != null
						&& bindHowData.getData().size() > 0) {
					list = new LinkedList<BindHowData>();
					list.addAll(bindHowData.getData());
					showBind();
				}
			} else if (request instanceof BindOpenRequest) {
				// The response itself is not read; the UI is updated from the platform of the last
				// authorization callback and its stored user name.
				CheckedTextView ctv = getView(platform);
				if (ctv != null) {
					ctv.setChecked(true);
					if (ctv.equals(ctvSweibo)) {
						ctv.setText(R.string.share_weibo_ok);
						tvSweibo.setText(platform.getDb().getUserName());
						ToastMaster.showMiddleToast(this, R.string.share_bind_ok);
					} else if (ctv.equals(ctvTweibo)) {
						ctv.setText(R.string.share_tweibo_ok);
						tvTweibo.setText(platform.getDb().getUserName());
						ToastMaster.showMiddleToast(this, R.string.share_bind_ok);
					} else if (ctv.equals(ctvQzone)) {
						ctv.setText(R.string.share_qzone_ok);
						tvQzone.setText(platform.getDb().getUserName());
						ToastMaster.showMiddleToast(this, R.string.share_bind_ok);
					}
				}
			} else if (request instanceof BindExitRequest) {
				// The local ShareSDK account is dropped only after the server confirms the unbind,
				// so a failed request leaves both sides bound.
				exitPlatform.removeAccount();
				CheckedTextView ctv = getView(exitPlatform);
				if (ctv != null) {
					ctv.setChecked(false);
					if (ctv.equals(ctvSweibo)) {
						ctv.setText(R.string.share_weibo);
						tvSweibo.setText(R.string.share_no);
					} else if (ctv.equals(ctvTweibo)) {
						ctv.setText(R.string.share_tweibo);
						tvTweibo.setText(R.string.share_no);
					} else if (ctv.equals(ctvQzone)) {
						ctv.setText(R.string.share_qzone);
						tvQzone.setText(R.string.share_no);
					}
				}
			}
		} catch (Exception e) {
			ToastMaster.showMiddleToast(this, R.string.dataexception);
		}
	}

	/**
	 * Applies each server entry to its platform by type ("qzone", "weibo", "tweibo"); other types
	 * are skipped, and a later entry with the same type overrides an earlier one.
	 */
	private void showBind() {
		for (int i = 0; i < list.size(); i++) {
			if ("qzone".equals(list.get(i).getType())) {
				Platform plat = ShareSDK.getPlatform(this, QZone.NAME);
				if (list.get(i).getBind() == 1) {
					ctvQzone.setChecked(true);
					ctvQzone.setText(getString(R.string.share_qzone_ok));
					tvQzone.setText(list.get(i).getKeyname());
					// The server's keyid, token and nickname are written into ShareSDK's store
					// unless a valid account with the same user id is already there. Example: the
					// server says keyid "A" but the stored valid user is "B", so the account is
					// removed and "A" is written in its place.
					if (plat.isValid()) {
						if (!list.get(i).getKeyid()
								.equals(plat.getDb().getUserId())) {
							plat.removeAccount();
							plat.getDb().putUserId(list.get(i).getKeyid());
							plat.getDb().putToken(list.get(i).getToken());
							plat.getDb().put("nickname", list.get(i).getKeyname());
						}
					} else {
						plat.getDb().putUserId(list.get(i).getKeyid());
						plat.getDb().putToken(list.get(i).getToken());
						plat.getDb().put("nickname", list.get(i).getKeyname());
					}
				} else {
					// Not bound on the server, so any valid local account is removed to match.
					ctvQzone.setChecked(false);
					ctvQzone.setText(getString(R.string.share_qzone));
					tvQzone.setText(getString(R.string.share_no));
					if (plat.isValid()) {
						plat.removeAccount();
					}
				}
			} else if ("weibo".equals(list.get(i).getType())) {
				Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				if (list.get(i).getBind() == 1) {
					ctvSweibo.setChecked(true);
					ctvSweibo.setText(getString(R.string.share_weibo_ok));
					tvSweibo.setText(list.get(i).getKeyname());
					if (plat.isValid()) {
						if (!list.get(i).getKeyid()
								.equals(plat.getDb().getUserId())) {
							plat.removeAccount();
							plat.getDb().putUserId(list.get(i).getKeyid());
							plat.getDb().putToken(list.get(i).getToken());
							plat.getDb().put("nickname", list.get(i).getKeyname());
						}
					} else {
						plat.getDb().putUserId(list.get(i).getKeyid());
						plat.getDb().putToken(list.get(i).getToken());
						plat.getDb().put("nickname", list.get(i).getKeyname());
					}
				} else {
					ctvSweibo.setChecked(false);
					ctvSweibo.setText(getString(R.string.share_weibo));
					tvSweibo.setText(getString(R.string.share_no));
					if (plat.isValid()) {
						plat.removeAccount();
					}
				}
			} else if ("tweibo".equals(list.get(i).getType())) {
				Platform plat = ShareSDK.getPlatform(this, TencentWeibo.NAME);
				if (list.get(i).getBind() == 1) {
					ctvTweibo.setChecked(true);
					ctvTweibo.setText(R.string.share_tweibo_ok);
					tvTweibo.setText(list.get(i).getKeyname());
					if (plat.isValid()) {
						if (!list.get(i).getKeyid()
								.equals(plat.getDb().getUserId())) {
							plat.removeAccount();
							plat.getDb().putUserId(list.get(i).getKeyid());
							plat.getDb().putToken(list.get(i).getToken());
							plat.getDb().put("nickname", list.get(i).getKeyname());
						}
					} else {
						plat.getDb().putUserId(list.get(i).getKeyid());
						plat.getDb().putToken(list.get(i).getToken());
						plat.getDb().put("nickname", list.get(i).getKeyname());
					}
				} else {
					ctvTweibo.setChecked(false);
					ctvTweibo.setText(getString(R.string.share_tweibo));
					tvTweibo.setText(getString(R.string.share_no));
					if (plat.isValid()) {
						plat.removeAccount();
					}
				}
			}
		}
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}

	/**
	 * When the server rejects a bind, the account just authorized is removed again so local state
	 * matches the server; the box stays unchecked.
	 */
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);

		if (request instanceof BindOpenRequest && platform.isValid()) {
			platform.removeAccount();
		}
	}
}
