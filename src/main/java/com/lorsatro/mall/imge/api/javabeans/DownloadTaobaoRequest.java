package com.lorsatro.mall.imge.api.javabeans;

/**
 * 淘宝客户端下载地址 (POST). Adds no fields; every value sent comes from ApiRequest.
 */
public class DownloadTaobaoRequest extends ApiRequest {

}
