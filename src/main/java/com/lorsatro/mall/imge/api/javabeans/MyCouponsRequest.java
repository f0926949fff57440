/*
 * Request with no fields of its own; it carries only what ApiRequest holds.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class MyCouponsRequest extends ApiRequest {

}
