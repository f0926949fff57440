package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to OrderPayWapRequest. Nothing of it is read.
 */
public class OrderPayWapData extends ApiPacket {

}
