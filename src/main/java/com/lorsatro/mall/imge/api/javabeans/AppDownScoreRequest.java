package com.lorsatro.mall.imge.api.javabeans;

/**
 * Claims the score for downloading a recommended app.
 */
public class AppDownScoreRequest extends ApiRequest {

	private int apk_id;

	public void setApk_id(int apk_id) {
		this.apk_id = apk_id;
	}
}
