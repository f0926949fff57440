package com.lorsatro.mall.imge.api.javabeans;

/**
 * 用户所在地区: zone is CN or HK.
 */
public class AreaResponse extends ApiPacket {

	private String zone;

	public String getZone() {
		return zone;
	}

}
