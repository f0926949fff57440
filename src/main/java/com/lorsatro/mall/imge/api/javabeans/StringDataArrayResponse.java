package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * An answer whose data is a list of strings.
 */
public class StringDataArrayResponse extends ApiResponse {

	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
