package com.lorsatro.mall.imge.api.javabeans;

import java.io.Serializable;
import java.util.List;

/**
 * Materials (or power variants) offered for one model with their prices. Item 0 is the default.
 */
public class MateriPriceData extends ApiPacket {

	private List<Product> product;

	public List<Product> getProduct() {
		return product;
	}

	/**
	 * One material: its name, product id (pid) and price.
	 */
	public static class Product implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String pid;
		private String price;

		public String getName() {
			return name;
		}

		public String getPid() {
			return pid;
		}

		public String getPrice() {
			return price;
		}
	}
}
