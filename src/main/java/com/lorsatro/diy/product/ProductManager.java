/*
 * Keeps products keyed by their category in insertion order, one per category, and is reached
 * through the application object via from(). addProduct stores a product, and peekProduct hands it
 * out once by taking it out of the map.
 */
package com.lorsatro.diy.product;

import android.content.Context;

import com.lorsatro.diy.model.AbsProduct;
import com.lorsatro.mall.imge.WgcApp;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProductManager {
	private WgcApp mApplication;
	private static final Object LOCK = new Object();
	private HashMap<String, AbsProduct> mProducts;

	/**
	 * Casts the application context to WgcApp, so this only works in an app whose Application
	 * class is WgcApp.
	 */
	public static ProductManager from(Context context) {
		WgcApp app = (WgcApp) context.getApplicationContext();
		return app.getProductManager();
	}

	public ProductManager(WgcApp application) {
		mApplication = application;
		mProducts = new LinkedHashMap<String, AbsProduct>();
	}

	/**
	 * Removes as well as returns, so a second call for the same category gives null until
	 * addProduct stores one again.
	 */
	public AbsProduct peekProduct(String category) {
		synchronized (LOCK) {
			return mProducts.remove(category);
		}
	}

	/**
	 * A null product is ignored. A product whose category is already present replaces the stored
	 * one, and LinkedHashMap keeps the key's original position.
	 */
	public void addProduct(AbsProduct product) {
		if (product != null) {
			mProducts.put(product.getCategory(), product);
		}
	}
}
