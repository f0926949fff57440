package com.lorsatro.mall.imge.api.javabeans;

/**
 * One lucky draw of LuckyDrawListRequest. Nothing of it is read.
 */
public class LuckyDrawListData extends ApiPacket {

}
