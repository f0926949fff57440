package com.lorsatro.mall.imge.api.javabeans;

/**
 * 我的收藏商品. A concrete class, so Gson can build it; no member is read.
 */
public class IGoodsData extends ApiPacket {

}
