/*
 * Shows a web page in a pull-to-refresh WebView under a top navigation bar. The URL and title come
 * from a deep link's h5url and title parameters, or from the url and typeTitle extras. A deep-link
 * URL is accepted only with an http or https scheme and gets a source parameter appended. The
 * WebView callbacks drive the progress bar, the error overlay with its reload button, the bar
 * title, and routing of non-http links to other apps. APK downloads from one CDN start
 * UpdateService on Wi-Fi and send a download request, whose result starts UpdateService with the
 * returned URL. Back walks WebView history but closes the screen at the first page or before
 * certain redirect entries.
 */
package com.lorsatro.mall.imge.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.DownloadTaobaoData;
import com.lorsatro.mall.imge.service.UpdateService;
import com.lorsatro.mall.imge.util.Helper;
import com.lorsatro.mall.imge.util.HttpRequestParser;
import com.lorsatro.mall.imge.util.Statistics;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.TopNavigation;

import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class GoodsDetailWebActivity extends BaseActivity {
	private final static String TAG = "GOODSDETAILWEBACTIVITY";
	private static final String DL_ID = "downloadId";

	private DownloadManager downloadManager;
	private SharedPreferences prefs;
	private PullToRefreshWebView pullToRefreshWebView;
	Handler mHandler = new Handler();
	WebView mWebView;
	Button re_loading_btn;
	View mLayout;
	ProgressBar progressBar;
	/**
	 * url is reused by the reload button; cname is the intent title restored whenever history is
	 * back at the first page.
	 */
	private String url, cname;
	/**
	 * Compared by exact string equality in shouldOverrideUrlLoading.
	 */
	private static final String DOWNLOADTAOBAOURL = "http://m.taobao.com/channel/act/sale/tbdl1.html";
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_web);
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mNavigation = (TopNavigation) findViewById(R.id.topbar);
		mNavigation.showLeftIcon();
		mNavigation.setRightIcon(R.drawable.finish);
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.detail_web);
		mWebView = pullToRefreshWebView.getRefreshableView();
		pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		progressBar = (ProgressBar) findViewById(R.id.probar);
		
		// Non-null when launched with a data URI, so deep links take the first branch and other
		// launches fall back to intent extras.
		String dataString = getIntent().getDataString();
		
		if(dataString!=null){
			HttpRequestParser.Request request =HttpRequestParser.parse(dataString, "utf-8");
			url = request.getParameter("h5url");
			
			// A missing h5url yields a null scheme, which fails both comparisons, so the activity
			// finishes without loading anything.
			String h5Scheme = url == null ? null : Uri.parse(url).getScheme();
			if (!"http".equalsIgnoreCase(h5Scheme) && !"https".equalsIgnoreCase(h5Scheme)) {
				finish();
				return;
			}
			
			if(url.contains("?")){
				url+="&source=wgc_android";
			}else{
				url+="?source=wgc_android";
			}
			
			
			
			cname = request.getParameter("title");
		}else{
			// Extras are used as given, with no scheme check.
			url = getIntent().getStringExtra("url");
			cname = getIntent().getStringExtra("typeTitle");
			
			
		}
		mNavigation.findViewById(R.id.nav_left_imgbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The left icon follows the same history rules as the hardware back key.
						onBackPressed();
					}
				});
		mNavigation.findViewById(R.id.nav_right_imgbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The right icon closes immediately, skipping history.
						finish();
					}
				});
		if (cname != null) {
			setMidTitle(cname);
			// For this exact title, the close icon and its click handler are both removed.
			if ("限时秒杀".equals(cname)) {
				mNavigation.setRightIcon(null);
				mNavigation.findViewById(R.id.nav_right_imgbtn)
						.setOnClickListener(null);
			}

		}

		mLayout = this.findViewById(R.id.fr_loading);
		re_loading_btn = (Button) this.findViewById(R.id.re_loading_btn);

		WgcApp.getInstance().print(url);
		mWebView.loadUrl(url);
		mWebView.setWillNotCacheDrawing(true);
		final WebSettings settings = mWebView.getSettings();
		    settings.setAllowFileAccess(true);
	        settings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Network images stay blocked from onPageStarted until the page finishes, so they
				// load only after the rest of the page.
				settings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
				// onReceivedTitle updates the bar only when there is history, so at the first page
				// the intent title is put back here.
				if (!mWebView.canGoBack()) {
					if (cname != null) {
						setMidTitle(cname);
					}
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {

				// A form resubmission is always resent, without asking the user.
				resend.sendToTarget();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				settings.setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error hides the progress bar and the page and shows the overlay that
				// holds the reload button.
				progressBar.setVisibility(View.GONE);
				mWebView.setVisibility(View.INVISIBLE);
				mLayout.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent;
				WgcApp.getInstance().print(url);
				// Covers both http and https. For the fixed download page, returning true swallows
				// the navigation when the named package is installed. getPackageInfo throws when
				// the package is absent, leaving packageInfo null, so the page loads normally.
				if (url.startsWith("http")) {
					if(url.equals(DOWNLOADTAOBAOURL)){
						PackageInfo packageInfo = null;
						try {
							packageInfo = getPackageManager().getPackageInfo("com.taobao.taobao",0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(packageInfo!=null){
							return true;
						}
						
					}
					// Normal web links are left for the WebView to load.
					return super.shouldOverrideUrlLoading(view, url);

				} else {
					// A non-http link is recorded as a statistics event and then offered to other
					// apps as a browsable VIEW intent. The intent starts only if some activity
					// resolves it; either way true is returned, so the WebView never loads the
					// link itself.
					Statistics.statisticsEvent(GoodsDetailWebActivity.this, url);
				}
				Uri uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(uri);
				if (getPackageManager().resolveActivity(intent, 0) != null) {
					startActivity(intent);
				}
				
				return true;
			}

		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Only APK URLs containing this CDN host string react; every other download is
				// ignored.
				if (url.contains("taobaocdn.com") && url.endsWith(".apk")) {
					Statistics.softTjHandle(getBaseContext(), "80001", "1");
					// On Wi-Fi, UpdateService starts with a fixed base URL, and a download request
					// is sent whose result is handled in doStuffWithResult. Without Wi-Fi, the
					// user only sees a toast.
					if (Helper.isWifi(GoodsDetailWebActivity.this)) {
						Intent intent = new Intent(GoodsDetailWebActivity.this,
								UpdateService.class);
						intent.putExtra("url", "http://download.taobaocdn.com");// 应用程序的下载路径
						intent.putExtra("filename", "taobao");
						startService(intent);
						UrlConnection.getInstance(GoodsDetailWebActivity.this)
								.DownLoadRequestcon(GoodsDetailWebActivity.this,
										TAG);
					} else {
						ToastMaster.showMiddleToast(GoodsDetailWebActivity.this,
								R.string.wifi_download);
					}
				}
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// newProgress runs from 0 to 100.
				progressBar.setProgress(newProgress);

				progressBar.postInvalidate();

				if (newProgress == 100) {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
						}

					});
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A title containing "error" in any case is handled like onReceivedError.
				if (title != null && title.toLowerCase(Locale.CHINA).contains("error")) {
					progressBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.INVISIBLE);
					mLayout.setVisibility(View.VISIBLE);
				}
				// Page titles replace the bar title only after navigating past the first page.
				if (mWebView.canGoBack()) {
					setMidTitle(title);
				}

				super.onReceivedTitle(view, title);
			}

		});
		re_loading_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.setVisibility(View.INVISIBLE);
				// Reload always goes back to the starting url, not to whichever page failed.
				mWebView.loadUrl(url);
				mLayout.setVisibility(View.GONE);
			}
		});

		pullToRefreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

					@Override
					public void onRefresh(PullToRefreshBase<WebView> refreshView) {
						mWebView.reload();
						// The refresh indicator is finished right after reload starts, without
						// waiting for the page to load.
						pullToRefreshWebView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Example: with history [A, s.click.taobao.com/x, B] and B current, the previous entry
		// matches, so back closes the activity instead of returning to the redirect. With [A, B],
		// it goes back to A.
		if (mWebView.canGoBack()) {
			WebBackForwardList mWebBackForwardList = mWebView
					.copyBackForwardList();
			if (mWebBackForwardList.getCurrentIndex() > 0) {
				String historyUrl = mWebBackForwardList.getItemAtIndex(
						mWebBackForwardList.getCurrentIndex() - 1).getUrl();

				if (historyUrl.contains("s.click.taobao.com")
						|| historyUrl.startsWith("http://ai.m.taobao.com")) { // 如果是历史记录是该模式，不需要再返回，直接finish
					finish();
				} else {
					mWebView.goBack(); // goBack()表示返回WebView的上一页面
				}

			} else {
				finish();
			}

		} else {
			finish();
		}
	}

	private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
				break;
			case R.id.btnForword:
				mWebView.goForward();
				break;
			case R.id.btnRefresh:
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				mWebView.reload();
				break;
			case R.id.btnColse:
				finish();
				break;
			}
		}
	};

	public void setMidTitle(String title) {
		mNavigation.setMiddleText(title);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse result) {
		super.doStuffWithResult(request, result);

		@SuppressWarnings("unchecked")
		DataResponse<DownloadTaobaoData> mDataResponse = (DataResponse<DownloadTaobaoData>) result;
		if (mDataResponse != null && mDataResponse.getData() != null) {
			Intent intent = new Intent(GoodsDetailWebActivity.this,
					UpdateService.class);
			intent.putExtra("url", mDataResponse.getData().getDownload_url());// 应用程序的下载路径
			intent.putExtra("filename", "taobao");
			startService(intent);
			// The returned version code is saved in the session.
			Session.getInstance().setTaobaoVerCode(
					mDataResponse.getData().getVer_code());
		}

	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable e) {
		super.doStuffWithNoResult(request, e);
		// Both failure paths cancel the same notification id.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(9);

	}

	@Override
	public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
		super.doStuffWithResponseError(request, resultDesc);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(9);
	}
}
