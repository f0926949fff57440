package com.lorsatro.mall.imge.api.javabeans;

/**
 * One line of OrderAddRequest.product_list. Nothing builds or reads one yet.
 */
public class OrderAddProduct extends ApiPacket {

}
