/*
 * Callback for reporting integer progress and failure text; Md5Progress ignores both.
 */
package com.lorsatro.diy.utils;

public interface DataHandle {

	public void setProgress(int progress);

	public void setException(String information);

}
