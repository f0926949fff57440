package com.lorsatro.mall.imge.api.javabeans;

/**
 * Asks for the latest client (m=phone&a=latestdiyclient) given the current version_code.
 */
public class LatestClientRequest extends ApiRequest {

	private String version_code;

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
}
