/*
 * Shows a web page in a WebView, with the URL and title taken from the taobao_url and taobao_name
 * intent extras. A progress indicator runs from creation until the page finishes, reaches 100
 * percent or fails, or until no connection is found. On failure a reload layout appears, and its
 * button loads the same URL again.
 */
package com.lorsatro.mall.imge.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.Helper;

public class WebviewActivity extends BaseActivity {

	private WebView mWebView;
	/**
	 * Set once a page has finished loading; initWebView loads the URL only while it is false.
	 */
	private boolean isfinish = false;
	private String url;
	View mLayout;
	Button re_loading_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Shown before the first load; each path that ends loading calls stopProgress.
		showProgress();
		initView();
		initWebView();
		navigationLeft(getIntent().getStringExtra("taobao_name"));
			
	}
	

	private void initWebView() {
		if(!isfinish) {
			url = getIntent().getStringExtra("taobao_url");
			// Without a connection the page is not requested and the reload layout is shown
			// directly.
			if(Helper.checkConnection(this) && mWebView != null) {
				mWebView.loadUrl(url);
			}else {
				mWebView.setVisibility(View.GONE);
				mLayout.setVisibility(View.VISIBLE);
				stopProgress();
			}
		}
	}

	private void initView() {
		mWebView = (WebView)findViewById(R.id.fr_web);
		mLayout = findViewById(R.id.fr_loading);
		re_loading_btn = (Button)findViewById(R.id.re_loading_btn);
		mWebView.setWillNotCacheDrawing(true);
		WebSettings settings = mWebView.getSettings();
		// JavaScript runs for the loaded pages, while file access from the WebView is turned off.
		settings.setAllowFileAccess(false);
		settings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both http and https links stay in this WebView. Any other scheme becomes a
				// browsable intent, started only if some installed activity can handle it;
				// otherwise the tap is ignored. Returning true keeps the WebView from loading the
				// link itself.
				if (url.startsWith("http")) {
					mWebView.loadUrl(url);
				} else {
					Uri uri = Uri.parse(url);
					Intent mIntent = new Intent();
					mIntent.setData(uri);
					mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					mIntent.setComponent(null);
					if (getPackageManager()
							.resolveActivity(mIntent, 0) != null) {
						startActivity(mIntent);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				stopProgress();
				isfinish = true;
				mWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				 
				// The failed page is hidden and cleared, and message 1 makes handler show the
				// reload layout.
				mWebView.setVisibility(View.INVISIBLE);
				view.stopLoading();
			    view.clearView();
			    stopProgress();
			    Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		re_loading_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads the URL stored from the intent, not the last link followed, because the
				// callback parameter shadows the field.
				mWebView.loadUrl(url);
				mWebView.setVisibility(View.VISIBLE);
				mLayout.setVisibility(View.GONE);
				
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(newProgress == 100) {	
					stopProgress();
				}
			}
		});
	}


	/**
	 * Only message 1, sent from onReceivedError, is handled; it reveals the reload layout.
	 */
	protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                	mLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
	
}
