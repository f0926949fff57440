package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to AddressDeleteRequest. Nothing of it is read.
 */
public class AddressDeleteData extends ApiPacket {

}
