package com.lorsatro.mall.imge.api.javabeans;

/**
 * 尖货产品详情
 *
 */
public class TipsRequest extends ApiRequest{
}
