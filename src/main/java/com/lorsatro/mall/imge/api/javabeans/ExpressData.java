package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * The tracking steps of a parcel.
 */
public class ExpressData extends ApiPacket {

	private List<Express> express;

	public List<Express> getExpress() {
		return express;
	}
}
