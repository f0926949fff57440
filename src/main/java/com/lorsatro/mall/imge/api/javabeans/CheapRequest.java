package com.lorsatro.mall.imge.api.javabeans;

/**
 * 特惠. Adds no fields; every value sent comes from ApiRequest.
 */
public class CheapRequest extends ApiRequest {

}
