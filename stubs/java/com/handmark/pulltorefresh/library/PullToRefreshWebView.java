/*
 * Stand-in for the pull-to-refresh library: the WebView wrapper.
 * Written from the app's own calls. Not the library's code.
 * getRefreshableView() is a plain WebView filling the wrapper; pulling it down from its top
 * calls the refresh listener (see PullToRefreshBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }
}
