package com.lorsatro.mall.imge.api.javabeans;

/**
 * Adds no fields; only ApiRequest values are sent.
 */
public class SearchTypeRequest extends ApiRequest {

}
