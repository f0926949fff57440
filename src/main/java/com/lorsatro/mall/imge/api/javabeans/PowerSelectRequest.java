package com.lorsatro.mall.imge.api.javabeans;

/**
 * Power-bank variant of MateSelectRequest; only mapped in ResponseTypeProvider. Adds no fields.
 */
public class PowerSelectRequest extends ApiRequest {
}
