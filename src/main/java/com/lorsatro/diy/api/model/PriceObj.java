/*
 * Holds an order's total, its description and an express price, plus a map from id to unit price
 * built from a list of Order beans.
 */
package com.lorsatro.diy.api.model;

import com.lorsatro.mall.imge.api.javabeans.Order;

import java.util.HashMap;
import java.util.List;

public class PriceObj {
	public float mTotalPrice;
	public String mTotalPriceDesc;
	public float mExpressPrice;

	public HashMap<String, UnitPriceObj> mUnitPriceMap;

	/**
	 * Replaces any earlier map; entries are keyed by the Order id, so a repeated id keeps the last
	 * one in list order.
	 */
	public void setUnitPriceMap(List<Order> mDatas) {
		mUnitPriceMap = new HashMap<String, UnitPriceObj>();
		for (Order mPriceData : mDatas) {
			UnitPriceObj obj = new UnitPriceObj(mPriceData);
			mUnitPriceMap.put(obj.mId, obj);
		}
	}

	/**
	 * Static nested class, so it can be created without a PriceObj.
	 */
	public static class UnitPriceObj {
		public String mId;
		public float mUnitPrice;
		public String mUnitPriceDesc;

		public UnitPriceObj(Order mQueryPriceData) {
			mId = mQueryPriceData.getId();
			mUnitPrice = mQueryPriceData.getUnit_price();
			mUnitPriceDesc = mQueryPriceData.getUnit_price_description();
		}
	}
}
