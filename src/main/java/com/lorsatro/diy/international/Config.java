/*
 * Holds the currency symbol as a shared string constant.
 */
package com.lorsatro.diy.international;

public class Config {

	public static final String CurrencySymbol = "￥";

}
