package com.lorsatro.mall.imge.api.javabeans;

/**
 * 添加/取消收藏: object is 1 for goods; type is add or removed.
 */
public class FavorityEditRequest extends ApiRequest {

	private String object;
	private String type;
	private String id;

	public void setObject(String object) {
		this.object = object;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

}
