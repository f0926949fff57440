package com.lorsatro.mall.imge.api.javabeans;

/**
 * Share texts of the about screen (m=index&a=about). Adds no fields; only ApiRequest values are
 * sent.
 */
public class AboutShareRequest extends ApiRequest {
}
