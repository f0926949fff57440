/*
 * Runs Instagram's token-based OAuth flow inside a WebView and stores the resulting token.
 * onCreate applies the requested orientation, inflates the layout and calls init, which attaches
 * the WebView clients and loads the authorize URL with client_id, redirect_uri and
 * response_type=token. The WebViewClient checks each navigation for the redirect URI. If that URL
 * contains an error, it shows a toast and finishes; if it carries a fragment, it hands the token
 * to WgcPref and finishes with RESULT_OK. The back view finishes without a result.
 */
package com.lorsatro.diy.auth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatro.diy.api.RequestParams;
import com.lorsatro.diy.international.WgcPref;
import com.lorsatro.mall.imge.R;

public class InstaAuth extends Activity implements View.OnClickListener {

    private static final String INSTA_AUTH = "https://instagram.com/oauth/authorize/?";
    private static final String INSTAGRAM_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    /**
     * Navigations are matched against this value by prefix, so it must equal the redirect_uri sent
     * in init.
     */
    private static final String INSTAGRAM_URI = "wgc://proxima";

    /**
     * Intent extra key for the orientation; when absent, the default 0 equals
     * SCREEN_ORIENTATION_LANDSCAPE, so the screen also goes fullscreen.
     */
    public static final String SCREEN_ORIENTATION = "orientation";

    private WebView mWebView;
    private TextView mTitleView;
    private ProgressBar mProgressBar;

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    private WebViewClient mClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(INSTAGRAM_URI)) {
                // Checked before the fragment, so a redirect containing "error" anywhere fails
                // even if it also has a fragment.
                if (url.indexOf("error") >= 0) {
                    Toast.makeText(InstaAuth.this,
                            getString(R.string.auth_failed), Toast.LENGTH_SHORT)
                            .show();

                    // No setResult here, so the caller receives RESULT_CANCELED.
                    finish();
                } else if (url.indexOf("#") >= 0) {
                    // The access token follows the first '=' in the redirect fragment
                    int index = url.indexOf("=") + 1;
                    WgcPref.setInstaAuth(url.substring(index, url.length()));
                    setResult(RESULT_OK);
                    finish();
                }
            }
            // Returning false lets the WebView load every URL itself, including the redirect.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int orientation = getIntent().getIntExtra(SCREEN_ORIENTATION, 0);
        setRequestedOrientation(orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Window features must be requested before setContentView, which is why this runs
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_auth);

        findViewById(R.id.auth_back).setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.auth_title);
        mTitleView.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.auth_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.auth_progress);

        init();
    }

    private void init() {
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebChromeClient(mChromeClient);
        mWebView.setWebViewClient(mClient);

        RequestParams params = new RequestParams();
        params.put("client_id", INSTAGRAM_ID);
        params.put("redirect_uri", INSTAGRAM_URI);
        params.put("response_type", "token");
        loadUrl(INSTA_AUTH + params.getParamsString());
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();

        switch (resId) {
        case R.id.auth_back:
            finish();
            break;
        }
    }
}
