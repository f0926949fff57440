package com.lorsatro.mall.imge.api.javabeans;

/**
 * Adds no fields; the request is built only from ApiRequest.
 */
public class ScoreMakeRequest extends ApiRequest{

}
