package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to AddressModifyRequest. Nothing of it is read.
 */
public class AddressModifyData extends ApiPacket {

}
