/*
 * Displays the HTML string given to initData in a WebView, after prefixing a viewport head that
 * pins the scale at 1.0 and wrapping it in a grey-text body with zero left and right margins.
 * onActivityCreated attaches a touch listener that reports on every move whether the page sits at
 * its top, storing the result in the shared static Constants.ZIFF and in scollViewState. initData
 * can locate the WebView on its own when called before onActivityCreated, provided the fragment
 * view has been created. scollerTop resets the scroll position to the top.
 */
package com.lorsatro.mall.imge.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;

public class FragmentRule extends BaseFragment {

    private WebView mWebView;

    private ScrollView mScrollView;

    private Button btn_check_more;
    private LinearLayout check_more;
    private boolean isCheckMore = false;
    /**
     * Holds the last top-of-page state that the touch listener computed. It starts true, as a
     * freshly loaded page is at its top.
     */
    private boolean scollViewState = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        mWebView = (WebView) getView().findViewById(R.id.detail_web);
        // Focus is refused until the first touch, and any touch event then enables it.
        mWebView.setFocusable(false);
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            int startY = 0;
            int mTouchSlop = 10;

            public boolean onTouch(View v, MotionEvent event) {

                int y = (int) event.getY();
                mWebView.setFocusable(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int i = startY - (int) event.getY();
                        // Record whether the page is scrolled to its top
                        if (mWebView.getScrollY() == 0) {
                            // FragmentInfo writes this same static value too, so the most recently
                            // moved WebView of the two determines it.
                            Constants.ZIFF = true;
                            scollViewState = true;
                        } else {
                            Constants.ZIFF = false;
                            scollViewState = false;
                        }
                        break;
                }
                // The listener only observes touches; returning false lets the WebView perform its
                // own scrolling and clicks.
                return false;
            }
        });
    }

    private void setState() {

        Constants.ZIFF = scollViewState;
    }

    public void initData(String webRule) {

        String head =
                "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no, minimum-scale=1.0, maximum-scale=1.0\"></head>";
        // The rule HTML is concatenated without escaping, so it must already be markup that is
        // valid inside a body element.
        String body = "<body text=\"#4c4c4c\"leftmargin=\"0px\"rightmargin=\"0px\">" + webRule + "</body>";

        if (mWebView == null) {
            mWebView = (WebView) getView().findViewById(R.id.detail_web);
        }
        // With a null base URL, relative references in the rule HTML cannot resolve. The data is
        // loaded as UTF-8 HTML.
        mWebView.loadDataWithBaseURL(null, head + body, "text/html", "utf-8", null);
        mWebView.setScrollContainer(false);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();

        // Text is laid out in a single column sized to the screen. Zoom is supported without
        // built-in controls, and the viewport meta blocks user scaling anyway.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
    }

    public void scollerTop() {

        // Throws NullPointerException unless onActivityCreated or initData has already assigned
        // mWebView.
        mWebView.scrollTo(0, 0);
    }
}
