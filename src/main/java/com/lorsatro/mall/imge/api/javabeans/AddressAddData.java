package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to AddressAddRequest. Nothing of it is read.
 */
public class AddressAddData extends ApiPacket {

}
