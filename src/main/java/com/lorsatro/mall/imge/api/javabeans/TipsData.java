package com.lorsatro.mall.imge.api.javabeans;

/**
 * Payload of TipsRequest. No member is read; Session keeps it through ObjectOutputStream.
 */
public class TipsData extends ApiPacket {

	private static final long serialVersionUID = 1L;
}
