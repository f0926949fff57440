/*
 * Stand-in for the pull-to-refresh library: the type of the pull header.
 * Written from the app's own calls (the app only declares a field of this type). Not the
 * library's code.
 */
package com.handmark.pulltorefresh.library;

/** The pull header; the app only declares a field of this type. */
public interface ILoadingLayout {
}
