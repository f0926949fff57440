/*
 * One hot category on the search page: its name, image and link, all read-only.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 搜索页的热门分类. Kept in Session through serialization.
 */
public class SearchTypeData extends ApiPacket {

	private String name;
	private String image;
	private String url;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

}
