package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to OrderPayWeixinRequest. Nothing of it is read.
 */
public class OrderPayWeixinData extends ApiPacket {

}
