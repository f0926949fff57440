/*
 * Holds only a tag string, taken from the class's simple name.
 */
package com.lorsatro.diy.utils;

public class DownloadUtils {

	private static final String TAG = DownloadUtils.class.getSimpleName();

}
