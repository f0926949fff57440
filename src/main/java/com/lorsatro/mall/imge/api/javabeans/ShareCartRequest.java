package com.lorsatro.mall.imge.api.javabeans;

/**
 * Adds no fields; the request holds only ApiRequest values.
 */
public class ShareCartRequest extends ApiRequest{

}
