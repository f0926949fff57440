/*
 * Plain holder for one Seckill entry with url, default_pic, price and originalP. It extends no
 * base class.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class Seckill {
	private String url;
	private String default_pic;
	/**
	 * Both price fields are strings, so compare or add them only after parsing.
	 */
	private String price;
	private String originalP;
	

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDefault_pic() {
		return default_pic;
	}

	public void setDefault_pic(String default_pic) {
		this.default_pic = default_pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalP() {
		return originalP;
	}

	public void setOriginalP(String originalP) {
		this.originalP = originalP;
	}
	
}
