/*
 * Lets the user pick man or woman and stores the choice in the Session. The choice is sent to the
 * server only when a user id is present, and either button closes the screen. On a successful
 * reply the choice is also set as the single push tag, but only when getPushOnoff returns false,
 * and subject to the Session's tag timing checks.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;

public class MySexActivity extends BaseActivity   {

	private static final String TAG = "MySexActivity";
	private Button rbSexMan;
	private Button rbSexWoman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sex);
		initView();
		initListeners();
	}

	private void initView() {
		rbSexWoman =  (Button) findViewById(R.id.rbSexWoman);
		rbSexMan =  (Button) findViewById(R.id.rbSexMan);

		// With a logged-in user, the current sex's button is made focusable in touch mode. Any
		// value other than "woman" marks the man button.
		if (!TextUtils.isEmpty(Session.getInstance().getUserId())) {
			if ("woman".equals(Session.getInstance().getUserSex())) {
				rbSexWoman.setFocusableInTouchMode(true);
			} else {
				rbSexMan.setFocusableInTouchMode(true);
			}
		}
	}

	private void initListeners() {

		rbSexMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getUserSex() is dereferenced here, so it must not return null. Choosing the sex
				// already stored sends nothing.
				if (!Session.getInstance().getUserSex().equals("man")) {
					Session.getInstance().setUserSex("man");
					if (!TextUtils.isEmpty(Session.getInstance().getUserId())) {
						request("man");
					}
				}
				finish();
			}
		});
		
		rbSexWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Session.getInstance().getUserSex().equals("woman")) {
					Session.getInstance().setUserSex("woman");
					if (!TextUtils.isEmpty(Session.getInstance().getUserId())) {
						request("woman");
					}
				}
				finish();
			}
		});
		
		
	}

	private void request(String sex) {
		UrlConnection.getInstance(this).SexRequest(sex, this, TAG);
	}

	@Override
	public void doStuffWithResult(ApiRequest request,
			ApiResponse result) {
		super.doStuffWithResult(request, result);
		// On the first tag set (stored time 0) the tag is sent and the time recorded. Later, the
		// tag is sent only when isCheckSetTag returns true, and the stored time is not updated.
		if (!Session.getInstance().getPushOnoff()) {
			if (Session.getInstance().getLastSetTag() == 0) {
				setTuisongTag();
				Session.getInstance().saveLastSetTag(System.currentTimeMillis());
			}else{
				if (Session.getInstance().isCheckSetTag()) {
					setTuisongTag();
				}
			}
		}
	}

	private void setTuisongTag() {
		// The tag array has one entry, named by the sex now stored in the Session.
		Tag[] tags = new Tag[1];
		Tag tag = new Tag();
		tag.setName(Session.getInstance().getUserSex());
		tags[0] = tag;
		PushManager.getInstance().setTag(MySexActivity.this, tags);
	}
	 
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request,
			String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
	}

}
