/*
 * Stand-in for the pull-to-refresh library: the fork's wrapper around the staggered grid.
 * Written from the app's own calls. Not the library's code.
 * getRefreshableView() is the StaggeredGridView stand-in filling the wrapper; setAdapter and
 * setOnLoadmoreListener are passed on to it. Pulling down at the grid's top refreshes (see
 * PullToRefreshBase); scrolling to the grid's end calls the load-more listener (see the grid).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
        getRefreshableView().setOnLoadmoreListener(listener);
    }
}
