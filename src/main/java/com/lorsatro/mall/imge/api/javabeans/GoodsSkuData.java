package com.lorsatro.mall.imge.api.javabeans;

/**
 * 商品SKU的返回数据; it is the whole answer, so it extends ApiResponse.
 */
public class GoodsSkuData extends ApiResponse {

}
