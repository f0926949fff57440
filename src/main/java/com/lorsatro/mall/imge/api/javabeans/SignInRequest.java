package com.lorsatro.mall.imge.api.javabeans;

/**
 * 签到请求
 */

public class SignInRequest extends ApiRequest {
	
}
