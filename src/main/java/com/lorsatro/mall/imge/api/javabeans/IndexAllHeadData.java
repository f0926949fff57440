package com.lorsatro.mall.imge.api.javabeans;

/**
 * 首页头部的返回数据. No member is read.
 */
public class IndexAllHeadData extends ApiPacket {

}
