package com.lorsatro.mall.imge.api.javabeans;

/**
 * 查询商品价格
 * 
 */
public class PriceRequest extends ApiRequest {
}
