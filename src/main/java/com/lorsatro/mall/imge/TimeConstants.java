/*
 * Durations in milliseconds as long constants: half a second, one, two and six seconds, and one
 * minute.
 */
package com.lorsatro.mall.imge;

/**
 * 定义一些时间常量
 */
public class TimeConstants {
	public static final long FIVE_HUNDRED = 500;
	public static final long TWO_SECOND = 2000;
	public static final long SIX_SECOND = 6000;
	public static final long ONE_SECOND = 1000;
	/**
	 * 60000 is 60 × 1000, one minute on the same millisecond scale as ONE_SECOND.
	 */
	public static final long ONE_MINUTE = 60000;

}
