package com.lorsatro.mall.imge.api.javabeans;

/**
 * 找回密码的返回数据. No member is read.
 */
public class FindPasswordData extends ApiPacket {

}
