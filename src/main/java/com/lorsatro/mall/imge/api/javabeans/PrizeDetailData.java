package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to PrizeDetailRequest. Nothing of it is read.
 */
public class PrizeDetailData extends ApiPacket {

}
