/*
 * Adds no fields; everything it carries comes from ApiRequest.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class MyCouponsRuleRequest extends ApiRequest {

}
