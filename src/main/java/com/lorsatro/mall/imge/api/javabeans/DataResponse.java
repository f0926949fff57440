package com.lorsatro.mall.imge.api.javabeans;

/**
 * An answer whose data is one object.
 */
public class DataResponse<T> extends ApiResponse {

	private T data;

	public T getData() {
		return data;
	}
}
