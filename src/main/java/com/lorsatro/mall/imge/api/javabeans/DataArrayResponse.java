package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * An answer whose data is a list.
 */
public class DataArrayResponse<T> extends ApiResponse {

	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
