package com.lorsatro.mall.imge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存类
 * 
 */
public class BitmapCache extends LruCache<String, Bitmap> {
	private static final int DEFAULT_CAPACITY = 10;

	/**
	 * @param maxSize
	 *            size of cache
	 */
	public BitmapCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * Default capacity is 10
	 */
	public BitmapCache() {
		this(DEFAULT_CAPACITY);
	}

	/**
	 * A key whose stored value is null reads as not cached.
	 */
	public boolean isCached(String url) {
		return get(url) != null;
	}

	/**
	 * 根据手机内存创建对象
	 */
	public static BitmapCache createInstanceByMemory(Context context) {
		// Estimated max cache size
		int cacheSize;
		if (MemeryUtil.getTotalMemory() > 0) {
			// Divides before multiplying: 300000000 bytes gives 3*4=12, and anything under
			// 100000000 gives 0, which is raised to 5 below.
			cacheSize = (int) (MemeryUtil.getTotalMemory() / 100000000 * 4);
		} else {
			// Total memory unknown, fall back to available memory
			cacheSize = (int) ((MemeryUtil.getAvailMemory(context) / 100000000 + 1) * 4);
		}
		// Max 20, min 5
		if (cacheSize > 20) {
			cacheSize = 20;
		} else if (cacheSize < 5) {
			cacheSize = 5;
		}
		return new BitmapCache(cacheSize);
	}
}
