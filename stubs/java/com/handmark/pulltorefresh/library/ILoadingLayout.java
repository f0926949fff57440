/*
 * Stand-in for the pull-to-refresh library: the labels of the pull header.
 * Written from the app's own calls (the app only declares a field of this type). Not the
 * library's code.
 */
package com.handmark.pulltorefresh.library;

/** The texts the pull header shows while pulling, past the threshold, and while refreshing. */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
