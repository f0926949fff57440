package com.lorsatro.mall.imge.api.javabeans;

/**
 * The answer to AppDownScoreRequest. Nothing of it is read.
 */
public class AppDownScoreData extends ApiPacket {

}
