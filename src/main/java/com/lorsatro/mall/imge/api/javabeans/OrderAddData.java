package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to OrderAddRequest. Nothing of it is read.
 */
public class OrderAddData extends ApiPacket {

}
