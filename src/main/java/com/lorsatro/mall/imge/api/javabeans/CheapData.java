package com.lorsatro.mall.imge.api.javabeans;

/**
 * 特惠的返回数据. No member is read.
 */
public class CheapData extends ApiPacket {

}
