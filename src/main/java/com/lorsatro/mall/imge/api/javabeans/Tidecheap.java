/*
 * One named group of discount goods, each entry a CheapGoods, exposed read-only.
 */
package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * 潮流特惠的一组商品
 */
public class Tidecheap extends ApiPacket {

	private String name;
	private List<CheapGoods> goodsList;

	public String getName() {
		return name;
	}

	public List<CheapGoods> getGoodsList() {
		return goodsList;
	}

}
