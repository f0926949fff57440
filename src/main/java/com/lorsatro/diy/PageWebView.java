package com.lorsatro.diy;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;

/**
 *  传入参数说明(webview_title String类型)(webview_url String类型)
 *
 */
public class PageWebView extends com.lorsatro.mall.imge.BaseActivity {

	private static final String TAG = "PageWebView";
	
	/** 用外部浏览器打开链接的标志 **/
	private static final String URL_PREFIX_SYS = "sys-http";
	/** 应用内跳转的标志 **/
	private static final String URL_PREFIX_APP = "app-http";
	/** 发送邮件的标志 **/
	private static final String URL_MAIL_TO = "sys-mailto"; 
	/** 返回成功后跳转的URL(用于结束本页面,并且告诉上一页这里面是成功的) **/
	private static final String REDIRECT_URL_SUCCESS = "app://wgc_order_success";
	/** 返回失败后跳转的URL(用于结束本页面) **/
	private static final String REDIRECT_URL_FAILURE = "app://wgc_order_failure";
	
	private WebView m_vWeb;
	private String mUrl;
	private String mTitle;
	private WebSettings mWebSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_webview);
		
		mUrl = getIntent().getStringExtra("webview_url");
		mTitle = getIntent().getStringExtra("webview_title");
		// Stays visible until WgcWebChromeClient reports progress 100.
		showProgress();
		initView();
		setViewStatus();
	}
	
	private void initView() {
		
		m_vWeb = (WebView) findViewById(R.id.page_webview_web);
		getNavigation().showLeftIcon();
		getNavigation().setMiddleText(mTitle);
		getNavigation().findViewById(R.id.nav_left_imgbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow walks WebView history first and leaves the page only when there
				// is nothing to go back to.
				if (m_vWeb.canGoBack()) {
					m_vWeb.goBack();
				} else {
					finish();
				}
			}
		});
	}
	
	private void setViewStatus() {
		mWebSettings = m_vWeb.getSettings();
		// 是否支持访问本地文件
		mWebSettings.setAllowFileAccess(true);
		// 是否支持javascript
		mWebSettings.setJavaScriptEnabled(true);
		// 是否支持缩放
		mWebSettings.setBuiltInZoomControls(true);
		// 是否允许javascript自动打开新窗口
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 是否支持调到宽展示
		mWebSettings.setUseWideViewPort(true);
		
		m_vWeb.setVerticalScrollBarEnabled(false); 
		m_vWeb.setHorizontalScrollBarEnabled(false);
		m_vWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebChromeClient chromeclient = new WgcWebChromeClient();
		m_vWeb.setWebChromeClient(chromeclient);
		WebViewClient webViewClient = new WgcWebViewClient();
		m_vWeb.setWebViewClient(webViewClient);
		
		// Loaded only after both clients are set, so the progress and page callbacks cover the
		// first page as well.
		m_vWeb.loadUrl(mUrl);
	}
	
	public class WgcWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// new Handler() binds to the calling thread, the UI thread that delivers
			// WebChromeClient callbacks, so stopProgress runs there.
			if (newProgress == 100) {
				// 延迟关闭进度条
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						stopProgress();
					}
				}, 500);
			}
		}
	}
	
	
	public class WgcWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				boolean isStop = startShouldOverrideUrlLoading(url);
				if (isStop) {
					return true;
				} else {
					String newUrl = overrideUrl(url);
					if (!TextUtils.isEmpty(newUrl)) {
						view.loadUrl(newUrl);
						return true;
					} 
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Network images stay blocked while the page loads; onPageFinished unblocks them.
			mWebSettings.setBlockNetworkImage(true);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// 在网页加载完成之后更新标题
			setTitle(view.getTitle());
			mWebSettings.setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load, so such pages never display.
			handler.cancel();
		}
	}
	
	/**
	 * 在拦截URL之前预先拦截一次
	 * 
	 * @param url
	 * @return 是否已拦截处理
	 */
	private boolean startShouldOverrideUrlLoading(String url) {
		// The success and failure branches finish the activity but still fall through to return
		// false, so the caller goes on to overrideUrl and the default handling.
		if (url.startsWith(REDIRECT_URL_SUCCESS)) {
			setResult(RESULT_OK);
			finish();
		} else if(url.startsWith(REDIRECT_URL_FAILURE)) {
			finish();
		} else if (url.startsWith(URL_MAIL_TO)) {
			// For "sys-mailto:name" the index is 4, so "mailto:name" goes to Util.sendMail; once
			// the prefix matched, the index is always positive.
			int index = url.indexOf("mailto");
			if (index > 0) {
				String reciver = url.substring(index, url.length());
				Util.sendMail(this, reciver);
				return true;
			}
		} else if (url.startsWith(URL_PREFIX_SYS)) {
			int index = url.indexOf("http");
			if (index > 0) {
				String newUrl = url.substring(index, url.length());
				Util.openExternalUrl(this, newUrl);
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * 将需要在特定webview类内打开的URL重新命名,这样就可以按一定类别进行分类管理了
	 * 
	 * @param url 需要重写的URL
	 * @return 如果有重写过则返回新的URL,否则返回空字符串
	 */
	private String overrideUrl(String url) {
		// An empty result means the URL was not rewritten; the caller checks this with
		// TextUtils.isEmpty and then falls back to the default handling.
		String newUrl = "";
		if (url.startsWith(URL_PREFIX_APP)) {
			int index = url.indexOf("http");
			if (index > 0) {
				newUrl = url.substring(index, url.length());
			}
		}
		return newUrl;
	}
}
