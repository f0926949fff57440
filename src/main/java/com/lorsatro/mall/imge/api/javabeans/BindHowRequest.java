package com.lorsatro.mall.imge.api.javabeans;

/**
 * 查询第三方账号绑定情况. Adds no fields; every value sent comes from ApiRequest.
 */
public class BindHowRequest extends ApiRequest {

}
