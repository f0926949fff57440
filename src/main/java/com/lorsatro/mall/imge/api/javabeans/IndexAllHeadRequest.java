package com.lorsatro.mall.imge.api.javabeans;

/**
 * 首页头部 (POST). Adds no fields; every value sent comes from ApiRequest.
 */
public class IndexAllHeadRequest extends ApiRequest {

}
