package com.lorsatro.mall.imge.api.javabeans;

/**
 * Default share and invite texts (m=newapi&a=defaultdes). Adds no fields; only ApiRequest values
 * are sent.
 */
public class DefaultdesRequest extends ApiRequest {
}
