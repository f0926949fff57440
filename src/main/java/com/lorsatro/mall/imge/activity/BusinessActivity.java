/*
 * Loads a title, body text and weibo line from the server into three labels. It falls back to
 * fixed resource strings when the reply has no data, the request fails, or the server reports an
 * error.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.BusinessData;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;

public class BusinessActivity extends BaseActivity {
	private TextView tv_title, tv_content, tv_weibo;
	public static final String TAG="BusinessActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);
		navigationLeft(getString(R.string.check_business));
		initView();
		initBusiness();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_weibo = (TextView) findViewById(R.id.tv_weibo);
	}

	private void initBusiness() {
		ApiRequest businessRequest = new ApiRequest();
		// The request is identified only by this query fragment.
		businessRequest.setMethodName("m=phone&a=business&source=wgc_android&");
		WgcApiManager.executeTask(this, businessRequest, this, false,TAG);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// The cast assumes the reply for this screen's single request is a DataResponse of
		// BusinessData; a null result or null data falls through to the default texts.
		DataResponse<BusinessData> businessData = (DataResponse<BusinessData>) result;
		if (businessData!=null&&businessData.getData() != null) {
			tv_title.setText(businessData.getData().getTitle());
			tv_content.setText(businessData.getData().getContent());
			tv_weibo.setText(businessData.getData().getWeibo());
		} else {
			tv_title.setText(getString(R.string.cooperate));
			tv_content.setText(getString(R.string.contact));
			tv_weibo.setText(getString(R.string.micro_blog));
		}
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		// With no reply, the same default texts as an empty response are shown, so the labels are
		// never left blank.
		tv_title.setText(getString(R.string.cooperate));
		tv_content.setText(getString(R.string.contact));
		tv_weibo.setText(getString(R.string.micro_blog));
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		// A server-side error also gets the default texts, after the base class has handled it.
		tv_title.setText(getString(R.string.cooperate));
		tv_content.setText(getString(R.string.contact));
		tv_weibo.setText(getString(R.string.micro_blog));
	}
}
