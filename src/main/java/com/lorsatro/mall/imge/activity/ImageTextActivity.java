/*
 * Shows one system message. Its id comes from the launching intent's "id" extra and the request is
 * sent in onCreate. doStuffWithResult then puts the title in the navigation bar and renders the
 * HTML body in a WebView.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.UserSysMessageResponse;

public class ImageTextActivity extends BaseActivity {
	private WebView mWebView;
	public static final String IMAGETEXTACTIVITY = "ImageTextActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_text);
		mWebView = (WebView) findViewById(R.id.web_imagetx);
		// The WebView gets a single-column layout, a default font size of 12, and no built-in zoom
		// controls.
		mWebView.setScrollContainer(false);
		mWebView.setScrollbarFadingEnabled(false);
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setDefaultFontSize(12);
		// The reply arrives in one of the doStuff callbacks below.
		UrlConnection.getInstance(this).sysMessageRequest(getIntent().getStringExtra("id"), this, IMAGETEXTACTIVITY);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);
		// Unchecked cast: this assumes the sysMessageRequest response type. Appending "" turns a
		// null title into the text "null".
		DataResponse<UserSysMessageResponse> mResponse = (DataResponse<UserSysMessageResponse>) result;
		if (mResponse != null && mResponse.getData() != null) {
			navigationLeft(mResponse.getData().getTitle() + "");
			String imageText = mResponse.getData().getImage_text();
			// Nothing is loaded when the body is null; a null base URL means relative links in the
			// HTML are not resolved against any site.
			if (imageText != null) {
				mWebView.loadDataWithBaseURL(null, imageText,
						"text/html", "utf-8", null);
			}
		}
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
	}

}
