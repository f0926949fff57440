/*
 * One category: its name and its count, kept as a string.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 分类列表项
 */
public class TypeData extends ApiPacket {

	private String name;
	private String count;

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

}
