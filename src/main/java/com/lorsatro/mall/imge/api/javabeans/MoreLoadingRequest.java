package com.lorsatro.mall.imge.api.javabeans;

/**
 * 加载更多商品. Adds no fields; every value sent comes from ApiRequest.
 */
public class MoreLoadingRequest extends ApiRequest {

}
