/*
 * Shows the account screen, whose rows open the profile, address and coupon screens, check for a
 * newer client, or log out. A check sends a LatestClientRequest through WgcApiManager and stores
 * the reply in Session. It then refreshes the new-version icon and passes the reply to
 * UpdateManager's dialog. Logging out asks for confirmation in a CommonDialog, then clears the
 * Session user and open info, calls ShareTo.isValids, sets result -1 and finishes. The icon
 * follows Session.isNewVer and is refreshed in onCreate, onResume and after each check.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatro.diy.AddressManager;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;
import com.lorsatro.mall.imge.api.javabeans.LatestClientRequest;
import com.lorsatro.mall.imge.util.ShareTo;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.UpdateManager;
import com.lorsatro.mall.imge.widget.CommonDialog;

public class AccountActivity extends BaseActivity {
	/**
	 * Passed to WgcApiManager.executeTask with each version check request.
	 */
	public static final String TAG = "AccountActivity";
	private LinearLayout lay_exit, lay_my_coupons, lay_address, lay_setting;
	private RelativeLayout lay_check_new;
	private TextView tv_version_checknew;
	private ImageView new_icon;
	CommonDialog mCommonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_data);
		initView();
		initListeners();
		updateNewIvState();
	}

	private void initView() {
		navigationLeft(getString(R.string.more_person_account));
		lay_exit = (LinearLayout) findViewById(R.id.lay_exit);
		lay_my_coupons = (LinearLayout) findViewById(R.id.lay_my_coupons);
		lay_address = (LinearLayout) findViewById(R.id.lay_address);
		lay_setting = (LinearLayout) findViewById(R.id.lay_setting);
		lay_check_new = (RelativeLayout) findViewById(R.id.lay_check_new);
		tv_version_checknew = (TextView) findViewById(R.id.tv_version_checknew);
		tv_version_checknew.setText(Session.getInstance().getVersionName());
		new_icon = (ImageView) findViewById(R.id.new_icon);
	}

	private void initListeners() {
		lay_address.setOnClickListener(lay);
		lay_setting.setOnClickListener(lay);
		lay_check_new.setOnClickListener(lay);
		lay_my_coupons.setOnClickListener(lay);
		lay_exit.setOnClickListener(lay);
	}

	private View.OnClickListener lay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_setting:
				openActivity(HeadIconActivity.class);
				break;
			case R.id.lay_address:
				openActivity(AddressManager.class);
				break;
			case R.id.lay_my_coupons:
				openActivity(MyCouponsActivity.class);
				break;
			case R.id.lay_check_new:
				checkNew();
				break;
			case R.id.lay_exit:
				logonOut();
				break;
			default:
				break;
			}

		}
	};

	private void checkNew() {
		LatestClientRequest mLatestClientRequest = new LatestClientRequest();
		// The method name is a query-string fragment ending in "&", and the version code follows
		// as a string built by "" + concatenation.
		mLatestClientRequest.setMethodName("m=phone&a=latestdiyclient&source=wgc_android&");
		mLatestClientRequest.setVersion_code("" + Session.getmInstance().getvCode());
		WgcApiManager.executeTask(this, mLatestClientRequest, this, TAG);
	}

	/**
	 * Public so the icon can be refreshed from outside; VISIBLE when Session reports a newer
	 * version, otherwise GONE.
	 */
	public void updateNewIvState() {
		if (Session.getInstance().isNewVer()) {
			new_icon.setVisibility(View.VISIBLE);
		} else {
			new_icon.setVisibility(View.GONE);
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Data is null when no newer client exists; that case shows a toast and stores (null,
		// false), any other reply stores its data with true.
		if (result != null && ((DataResponse<LatestClientData>) result).getData() == null) {
			ToastMaster.showMiddleToast(this, R.string.alreadyLastVer);
			Session.getInstance().saveLastUpdateInfo(null, false);
		} else {
			Session.getInstance().saveLastUpdateInfo(((DataResponse<LatestClientData>) result).getData(), true);
		}
		updateNewIvState();
		// The dialog is called after every reply, with null data when the client is already the
		// latest, so UpdateManager's handling of null decides what appears.
		new UpdateManager(this, this).dialogShow(((DataResponse<LatestClientData>) result).getData());
	}

	private void logonOut() {
		mCommonDialog = new CommonDialog(this);
		mCommonDialog.initCommon(getString(R.string.islogonOut), getString(R.string.canle), getString(R.string.commit), 0);
		mCommonDialog.setCanceledOnTouchOutside(true);
		mCommonDialog.show();
		mCommonDialog.setLeaveMeetingDialogListener(new CommonDialog.LeaveMeetingDialogListener() {
			@Override
			public void onClick(View view) {
				// Dismissed before the button check, so either button closes it, and only
				// right_btn logs out.
				mCommonDialog.dismiss();
				switch (view.getId()) {
				case R.id.right_btn:
					lay_exit.setVisibility(View.GONE);
					clearLogon();
					break;
				default:
					break;
				}
			}
		});
	}

	private void clearLogon() {
		Session.getInstance().clearUserInfo();
		Session.getInstance().clearOpenInfo();
		ShareTo.isValids(this);
		// -1 equals Activity.RESULT_OK, so the caller's onActivityResult sees an OK result after
		// logout.
		setResult(-1);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateNewIvState();
	}
}
