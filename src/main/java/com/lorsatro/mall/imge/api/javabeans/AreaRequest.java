package com.lorsatro.mall.imge.api.javabeans;

/**
 * 查询用户所在地区. Adds no fields; every value sent comes from ApiRequest.
 */
public class AreaRequest extends ApiRequest {

}
