/*
 * Holds one category as Gson reads it. cname, cid and sku can also be set in the app, while icon
 * and describe are only read. cid and sku are strings, like the CatesRequest fields of the same
 * names.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 分类信息
 */
public class CatesData extends ApiPacket {

	private String cname;
	private String cid;
	private String sku;
	private String icon;
	private String describe;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescribe() {
		return describe;
	}

}
