package com.lorsatro.mall.imge.api.javabeans;

/**
 * 专题列表项. No member is read.
 */
public class SpecialListData extends ApiPacket {

}
