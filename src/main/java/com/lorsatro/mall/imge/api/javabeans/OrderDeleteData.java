package com.lorsatro.mall.imge.api.javabeans;

/**
 * 取消订单/删除订单
 */
public class OrderDeleteData extends ApiPacket{
}
