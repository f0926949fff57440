package com.lorsatro.mall.imge.api.javabeans;

/**
 * The current event ad (m=index&a=event, POST). Adds no fields; only ApiRequest values are sent.
 */
public class EventRequest extends ApiRequest {
}
