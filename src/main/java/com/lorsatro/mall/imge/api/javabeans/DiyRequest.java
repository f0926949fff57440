package com.lorsatro.mall.imge.api.javabeans;

/**
 * DIY banner and tip (m=diy&a=focuspic). Adds no fields; only ApiRequest values are sent.
 */
public class DiyRequest extends ApiRequest {
}
