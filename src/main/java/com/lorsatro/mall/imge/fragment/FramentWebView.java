/*
 * Shows web pages in a pull-to-refresh WebView, but fetches the HTML itself through
 * HttpUtil.httpGet, passing it the shared handler and the WebView's own user agent string. Each
 * way of loading stores the target in url, shows progress and starts that fetch: tapping an http
 * link, the retry button, a pull gesture or initWebView. The handler then either injects the HTML
 * or hides the page behind the retry layout. Links with other schemes are opened by whatever
 * activity can handle them. onActivityCreated must run first, since it binds mWebView, mLayout and
 * useragen.
 */
package com.lorsatro.mall.imge.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.Helper;
import com.lorsatro.mall.imge.util.HttpUtil;
import com.lorsatro.mall.imge.util.Statistics;

public class FramentWebView extends BaseFragment {
    private PullToRefreshWebView pullToRefreshWebView;
    private WebView mWebView;
    private String url;
    View mLayout;
    Button re_loading_btn;
    private String useragen;
    private boolean isfinish = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. A message with what 1 ends
     * progress and swaps the page for the retry layout. A message with what 2 loads msg.obj as
     * HTML with url as base, so relative links and resources resolve against the fetched page.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                stopProgress();
                mLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mWebView.loadDataWithBaseURL(url, msg.obj.toString(),
                        "text/html", "utf-8", null);
                mWebView.setVisibility(View.VISIBLE);
                break;
            }

        }
    };

    /**
     * Turns a fetched body into a handler message by its byte length in the default charset. More
     * than 1024 bytes becomes what 2 carrying the text; anything else, empty included, becomes
     * what 1. A 600-byte reply therefore shows the retry layout instead of the page.
     */
    class HandlerData {
        public void show(String data) {
            Message msg = handler.obtainMessage();
            if (data.getBytes().length > 1024) {
                msg.what = 2;
                msg.obj = data;
            } else {
                msg.what = 1;
            }
            handler.sendMessage(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @SuppressLint("JavascriptInterface")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pullToRefreshWebView = (PullToRefreshWebView) getView().findViewById(
                R.id.fr_web);
        mWebView = pullToRefreshWebView.getRefreshableView();
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLayout = getView().findViewById(R.id.fr_loading);
        re_loading_btn = (Button) getView().findViewById(R.id.re_loading_btn);
        mWebView.setWillNotCacheDrawing(true);
        // 需要启用mWebView对Java的"语言"，才能处理得了js
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptEnabled(true);
        // Captured once, so every httpGet call sends the same user agent the WebView itself would.
        useragen = mWebSettings.getUserAgentString();
        mWebView.setWebViewClient(new WebViewClient() {

            // Always returns true, so the WebView never navigates on its own. URLs starting with
            // http are refetched through httpGet and come back through the handler.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    // Qualified because the parameter shadows the field. The stored url is what
                    // retry and refresh reload, and it is the base for loadDataWithBaseURL.
                    FramentWebView.this.url = url;
                    showProgress();
                    HttpUtil.httpGet(url, handler, useragen);
                } else {
                    Statistics.statisticsEvent(getActivity(), url);
                    Uri uri = Uri.parse(url);
                    Intent mIntent = new Intent();
                    mIntent.setData(uri);
                    // Starting an intent that no activity resolves would throw
                    // ActivityNotFoundException, so an unresolved link only goes to
                    // Statistics.statisticsEvent.
                    if (getActivity().getPackageManager().resolveActivity(mIntent, 0) !=null){
                        getActivity().startActivity(mIntent);
                    }
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopProgress();
                // Once this is set, initWebView2 ignores further calls, so the first finished page
                // stays.
                isfinish = true;
                mWebView.setVisibility(View.VISIBLE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Also stops and clears the view, then goes through the handler's what 1 case to show
            // the retry layout.
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                mWebView.setVisibility(View.INVISIBLE);
                view.stopLoading();
                view.clearView();
                stopProgress();
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        re_loading_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebView.setVisibility(View.INVISIBLE);
                showProgress();
                HttpUtil.httpGet(url, handler, useragen);
                mLayout.setVisibility(View.GONE);
            }
        });
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                showProgress();
                HttpUtil.httpGet(url, handler, useragen);

                // Completed right after the request starts, so the pull header collapses while the
                // progress indicator covers the fetch.
                pullToRefreshWebView.onRefreshComplete();
            }
        });
    }

    //加載url
    public void initWebView(final String srWeb) {
        // Before the fragment is attached, getActivity is null. The load is retried once after 500
        // ms through the handler, not repeatedly.
        if (null == getActivity()) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initWebView2(srWeb);
                }
            }, 500);
        } else {
            initWebView2(srWeb);
        }
    }

    private void initWebView2(final String srWeb) {
        if (!isfinish) {
            url = srWeb;
            // When Helper.checkConnection fails or mWebView is still null, the fetch is skipped
            // and the retry layout is shown. Its button later refetches the stored url.
            if (Helper.checkConnection(getActivity()) && mWebView != null) {
                showProgress();
                HttpUtil.httpGet(url, handler, useragen);
            } else {
                mLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
