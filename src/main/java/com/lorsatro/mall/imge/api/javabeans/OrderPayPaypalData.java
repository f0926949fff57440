package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to OrderPayPaypalRequest. Nothing of it is read.
 */
public class OrderPayPaypalData extends ApiPacket {

}
