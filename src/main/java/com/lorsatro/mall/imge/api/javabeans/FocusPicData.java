package com.lorsatro.mall.imge.api.javabeans;

/**
 * 首页滚动图的返回数据. No member is read.
 */
public class FocusPicData extends ApiPacket {

}
