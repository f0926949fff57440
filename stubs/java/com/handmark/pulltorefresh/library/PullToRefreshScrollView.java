/*
 * Stand-in for the pull-to-refresh library: the ScrollView wrapper (with the fork's footer).
 * Written from the app's own calls (plus setFooterViewshow). Not the library's code.
 * getRefreshableView() is a plain ScrollView filling the wrapper; the child given in XML goes
 * into it. A "loading" footer under the ScrollView is shown by setFooterViewshow(true).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private final TextView mFooter;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        mFooter.setText("Loading...");
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextColor(0xFF999999);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setVisibility(GONE);
        addViewInternal(mFooter, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    /** Shows or hides the loading footer under the scroll view. */
    public void setFooterViewshow(boolean show) {
        mFooter.setVisibility(show ? VISIBLE : GONE);
    }
}
