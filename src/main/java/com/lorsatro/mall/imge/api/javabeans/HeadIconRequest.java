package com.lorsatro.mall.imge.api.javabeans;

/**
 * 上传头像: the image goes as a multipart upload to toUrl(); adds no fields of its own.
 */
public class HeadIconRequest extends ApiRequest {

	/**
	 * Same as toUrl().
	 */
	public String getUrl() {
		return toUrl();
	}

}
