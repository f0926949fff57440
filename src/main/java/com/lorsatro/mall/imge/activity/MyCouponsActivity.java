/*
 * Shows the user's coupon list, plus either the user's invitation code with a share view or a
 * prompt to bind a phone when no code comes back. onCreate builds the views and attaches the list
 * adapter. It then sends two requests: the coupon list tagged TAG and the invitation code tagged
 * TAG2. Both replies arrive in doStuffWithResult, which tells them apart by request type.
 * Returning from LogonActivity with RESULT_OK re-requests only the invitation code.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.diy.store.FileHandler;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.MyCouponsAdapter;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsResponse;
import com.lorsatro.mall.imge.api.javabeans.MyInvitationData;
import com.lorsatro.mall.imge.util.ImageUtils;
import com.lorsatro.mall.imge.widget.ScrollListView;
import com.lorsatro.mall.imge.widget.ShareCouponCodeView;

public class MyCouponsActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "MyCouponsActivity";
	public static final String TAG2 = "MyCouponsActivity2";
	private MyCouponsAdapter myCouponsAdapter;
	private ScrollListView lvCoupons;
	private Button go_to_bind;
	private LinearLayout phone_bind_ll, phone_unbind_ll;
	private TextView tvRule;
	private ShareCouponCodeView lay_share;
	private WebView phone_bind_code_des;
	private String mInvitation_code;
	private TextView my_code_tv;
	/**
	 * Request code for the LogonActivity started by the bind button; onActivityResult matches it
	 * to reload the invitation code.
	 */
	public final static int LOGON_ACTIVITY_TO_LOGIN = 121;// 登录注册页面可能是否登录成功了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		initView();
		initListeners();
		// 我的优惠券数据
		AddItemToContainer(null);
		// 邀请码数据
		showInvitationCode(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		navigationLeft(getString(R.string.my_coupons));
		// 显示绑定手机界面
		phone_bind_ll = (LinearLayout) findViewById(R.id.phone_bind_ll);
		// 显示未绑定手机界面
		phone_unbind_ll = (LinearLayout) findViewById(R.id.phone_unbind_ll);
		go_to_bind = (Button) findViewById(R.id.go_to_bind);
		tvRule = (TextView) findViewById(R.id.tv_rule);
		my_code_tv = (TextView) findViewById(R.id.my_code_tv);
		phone_bind_code_des = (WebView) findViewById(R.id.phone_bind_code_des);
		lay_share = (ShareCouponCodeView) findViewById(R.id.lay_share);
		// The rule link opens MyCouponsRuleActivity, which loads the coupon rules text itself.
		tvRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(MyCouponsRuleActivity.class);
			}
		});
		// 代金券列表信息
		lvCoupons = (ScrollListView) findViewById(R.id.my_coupons_list);
		// The adapter starts empty and is filled in doStuffWithResult when the coupon reply
		// arrives; it must exist before initListeners attaches it to the list.
		myCouponsAdapter = new MyCouponsAdapter(MyCouponsActivity.this, true);
		// Gives initial focus to the rule link, so the list does not start focused.
		tvRule.setFocusable(true);
		tvRule.setFocusableInTouchMode(true);
		tvRule.requestFocus();
	}

	private void initListeners() {
		go_to_bind.setOnClickListener(this);
		lvCoupons.setDivider(null);
		lvCoupons.setAdapter(myCouponsAdapter);
		myCouponsAdapter.notifyDataSetChanged();
		lvCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every coupon row opens the same PBIntroActivity; the clicked position is not
				// used.
				openActivity(PBIntroActivity.class);
			}
		});
	}

	// 代金券列表信息
	public void AddItemToContainer(String hostUrl) {
		// hostUrl is passed straight through, and the callers here pass null. The reply comes back
		// through doStuffWithResult as a MyCouponsRequest.
		UrlConnection.getInstance(this).MyCouponsRequest(this, hostUrl,
				TAG);
	}

	// 邀请码数据
	private void showInvitationCode(String hostUrl) {
		// Builds an HTML fragment from five string resources, with the second and fourth wrapped
		// in colored font tags (the fourth also size 4), so the WebView shows them highlighted
		// inside the surrounding text.
		String bindPhoneCodeDes = getString(R.string.phone_bind_des1)
				+ "<font  color=\"#56D4B1\">"
				+ getString(R.string.phone_bind_des2) + "</font>"
				+ getString(R.string.phone_bind_des3)
				+ "<font size=\"4\"  color=\"#56D4B1\">"
				+ getString(R.string.phone_bind_des4) + "</font>"
				+ getString(R.string.phone_bind_des5);
		phone_bind_code_des.getSettings().setDefaultFontSize(12);
		phone_bind_code_des.loadDataWithBaseURL(null, bindPhoneCodeDes,
				"text/html", "UTF-8", null);
		go_to_bind.setText(R.string.dialog_bind);
		// The invitation request uses the user id and phone held in the session. Its reply reaches
		// doStuffWithResult as a request that is not a MyCouponsRequest.
		String userId = Session.getInstance().getUserId();
		String userPhone = Session.getInstance().getUserPhone();
		UrlConnection.getInstance(this).InvitationCodeRequest(this, hostUrl,
				userId, userPhone, TAG2);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Any request other than MyCouponsRequest is treated as the invitation-code reply and cast
		// to DataResponse<MyInvitationData>.
		if (request instanceof MyCouponsRequest) {
			final DataArrayResponse<MyCouponsResponse> mMyCouponsData = (DataArrayResponse<MyCouponsResponse>) result;
			if ((mMyCouponsData.getData() != null) && (mMyCouponsData != null)) {
				// Clears the adapter before appending, so a repeated coupon request replaces the
				// rows instead of adding duplicates.
				myCouponsAdapter.resetData();
				myCouponsAdapter.addItemLast(mMyCouponsData.getData());
				myCouponsAdapter.notifyDataSetChanged();

			} else {
				// With no coupon data, the list shows the layout's android.R.id.empty view
				// instead.
				lvCoupons.setEmptyView(findViewById(android.R.id.empty));

			}
		} else {
			final DataResponse<MyInvitationData> myInvitation = (DataResponse<MyInvitationData>) result;
			if ((myInvitation.getData() != null) && (myInvitation != null)) {
				// When a code is present, the bound-phone layout with the code is shown and the
				// bind prompt is hidden; with no code they swap.
				phone_bind_ll.setVisibility(View.VISIBLE);
				phone_unbind_ll.setVisibility(View.GONE);
				Log.d("dbg", "mInvitation_code.toString()=="
						+ myInvitation.getData().toString());
				mInvitation_code = myInvitation.getData().getIcode();
				Log.d("dbg", "mInvitation_code==" + mInvitation_code);
				my_code_tv.setText(mInvitation_code);
				// The app icon is written to share.jpg under the "logo" root dir, and that saved
				// path goes to the share view along with the code.
				Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.imge_icon_and);
				String filePath = FileHandler.getRootDir("logo") + "/share.jpg";
				String logoPath = ImageUtils.saveToLocal(filePath, bmp);
				lay_share.transformDate("http://www.mall.example",
						mInvitation_code, logoPath);
			} else {
				phone_bind_ll.setVisibility(View.GONE);
				phone_unbind_ll.setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		// Any failed request, including the invitation one, falls back to the list's empty view;
		// the two bind layouts keep the visibility they already had.
		lvCoupons.setEmptyView(findViewById(android.R.id.empty));
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		lvCoupons.setEmptyView(findViewById(android.R.id.empty));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only requests tagged TAG are cancelled here; the invitation request carries TAG2.
		RequestManager.getRequestQueue().cancelAll(MyCouponsActivity.TAG);
	}

	@Override
	public void onBackPressed() {
		// When the session's getLsActivity() is 1, DiyMainActivity is opened before this screen
		// finishes; otherwise back just finishes.
		if (Session.getInstance().getLsActivity() == 1) {
			openActivity(DiyMainActivity.class);
		}

		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_bind:

			// The bind button starts VerifyPhoneActivity and also starts LogonActivity for a
			// result; that result drives the invitation reload in onActivityResult.
			openActivity(VerifyPhoneActivity.class);
			Intent intent = new Intent(this, LogonActivity.class);
			startActivityForResult(intent, LOGON_ACTIVITY_TO_LOGIN);
			break;
		default:
			break;
		}
	}

	/** 结果返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled login leaves the bind prompt as
		// it is.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case LOGON_ACTIVITY_TO_LOGIN: {
				Log.d("dbg", "登录回到我的代金券");
				showInvitationCode(null);
			}
				break;
			default:
				break;
			}
	}
}
