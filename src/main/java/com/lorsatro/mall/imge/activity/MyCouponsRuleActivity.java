/*
 * Loads the coupon rules text from the server and shows it in a TextView. If the reply has no
 * data, the request fails or the server reports an error, the loading layout with a reload button
 * appears. Pressing that button hides the layout and sends the request again.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsRuleData;

public class MyCouponsRuleActivity extends BaseActivity {

	public static final String TAG = "MyCouponsRuleActivity";
	private TextView tvContent;
	private View mLayout;
	Button re_loading_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons_rule);
		initView();
		AddItemToContainer();
	}

	private void initView() {
		navigationLeft(getString(R.string.my_coupons_rule_title));
		tvContent = (TextView) findViewById(R.id.tv_content);
		re_loading_btn = (Button) findViewById(R.id.re_loading_btn);
		mLayout=findViewById(R.id.diy_loading);
		re_loading_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLayout.setVisibility(View.GONE);
				AddItemToContainer();
			}
		});

	}

	public void AddItemToContainer() {
		// The reply comes back through doStuffWithResult or one of the two failure callbacks
		// below.
		UrlConnection.getInstance(this).MyCouponsRuleRequest(this,TAG);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// The result is cast without checking the request type, because this screen sends only the
		// rules request.
		final DataResponse<MyCouponsRuleData> mMyCouponsData = (DataResponse<MyCouponsRuleData>) result;
		if (mMyCouponsData.getData() != null) {
			tvContent.setText(mMyCouponsData.getData().getContent());
		} else {
			// Empty data is handled like a failure: the reload layout appears and the text keeps
			// its previous content.
			mLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		mLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		mLayout.setVisibility(View.VISIBLE);
	}
}
