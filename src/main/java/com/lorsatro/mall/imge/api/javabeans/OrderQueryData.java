/*
 * One order of the user, with its ids, product lines, state, currency and price strings, paid
 * time, address, tracking and applied coupons. state, paid_time, express and both coupon lists can
 * only be read. address, original_price, price_pay and express_price have setters but no getters
 * here.
 */
package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * One order of the user, as listed by OrderQueryRequest. Serializable, since it is passed to the
 * payment screen; so are the products, coupons and address it holds.
 */
public class OrderQueryData extends ApiPacket {

	/**
	 * A fixed version id lets a serialized order, with its nested lines, coupons and address,
	 * still be read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * order_id is a String here, while CreateOrderData gives it as an int.
	 */
	private String order_id;
	private List<OrderProductList> product_list;
	/**
	 * "CREATED", "PAID", "SHIPPING", "NOTFOUND"...
	 */
	private String state;
	private String order_no;
	/**
	 * "￥" or "HK$".
	 */
	private String currency;
	/**
	 * price and the other amounts are strings, so they must be parsed before any arithmetic.
	 */
	private String price;
	private String paid_time;
	/**
	 * address_id and the address object have separate setters, so setting one leaves the other
	 * unchanged.
	 */
	private int address_id;
	/**
	 * {tracking number, company name, company code}.
	 */
	private String[] express;
	/**
	 * Both coupon lists use MyCouponsData; coupons holds tickets and coupons_code holds codes.
	 */
	private List<MyCouponsData> coupons;
	private List<MyCouponsData> coupons_code;
	private AddressQueryData address;
	private String original_price;
	private String price_pay;
	private String express_price;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public List<OrderProductList> getProduct_list() {
		return product_list;
	}

	public void setProduct_list(List<OrderProductList> product_list) {
		this.product_list = product_list;
	}

	public String getState() {
		return state;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPaid_time() {
		return paid_time;
	}

	public int getAddress_id() {
		return address_id;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	/**
	 * Returns the stored array itself, not a copy, so any change the caller makes shows in this
	 * order.
	 */
	public String[] getExpress() {
		return express;
	}

	public List<MyCouponsData> getCoupons() {
		return coupons;
	}

	public List<MyCouponsData> getCoupons_code() {
		return coupons_code;
	}

	public void setAddress(AddressQueryData address) {
		this.address = address;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public void setPrice_pay(String price_pay) {
		this.price_pay = price_pay;
	}

	public void setExpress_price(String express_price) {
		this.express_price = express_price;
	}
}
