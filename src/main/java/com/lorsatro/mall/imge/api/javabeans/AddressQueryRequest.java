package com.lorsatro.mall.imge.api.javabeans;

/**
 * Lists the user's addresses. Adds no fields; every value sent comes from ApiRequest.
 */
public class AddressQueryRequest extends ApiRequest {

}
