/*
 * Shows one feedback entry. It requests the entry by the "id" extra, fills the name and the HTML
 * content from the reply, and its send button opens FeedbackActivity so a new message can be
 * written.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.FeedBackListResponse;

public class FeedBackMessageActivity extends BaseActivity{
	private final String TAG="FeedBackMessageActivity";
	private TextView name,content_tv;
	private Button btn_send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_info);
		navigationLeft(getString(R.string.feedback_user));
		name=(TextView)findViewById(R.id.name_tv);
		content_tv=(TextView)findViewById(R.id.content_tv);
		btn_send = (Button)findViewById(R.id.btn_send);
		UrlConnection.getInstance(this).feedBackListRequest(
				""+getIntent().getStringExtra("id"),this, TAG);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(FeedbackActivity.class);
			}
		});
	}
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Every reply is cast to the feedback-list type. The views are filled only when both the
		// response and its data are non-null, and stay empty otherwise.
		DataResponse<FeedBackListResponse> mResponse = (DataResponse<FeedBackListResponse>) result;
		if(mResponse!=null&&mResponse.getData()!=null){
			// The "" prefix makes a null name show as "null" rather than throwing.
			name.setText(""+mResponse.getData().getName());
			String html = mResponse.getData().getContent();
			// Html.fromHtml turns the markup in the content into styled text for the TextView.
			content_tv.setText(Html.fromHtml(html));
		}
	}
	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
	}
	
	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}
}
