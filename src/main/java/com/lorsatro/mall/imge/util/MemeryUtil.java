/*
 * Reports device memory: total RAM is parsed from /proc/meminfo once and cached in mTotalMemery,
 * and current available memory comes from ActivityManager. The sentinel stays in place until a
 * read succeeds.
 */
package com.lorsatro.mall.imge.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class MemeryUtil {
	private static long mTotalMemery = -32768L;

	public static long getTotalMemory() {
		if (mTotalMemery == -32768L) {
			try {
				FileInputStream fin = new FileInputStream("/proc/meminfo");

				Properties prop = new Properties();

				try {
					prop.load(fin);
				} finally {
					fin.close();
				}

				// Properties splits "MemTotal: 2048000 kB" at the colon; stripping "kB" and
				// multiplying by 1024 gives bytes, so 2048000 becomes 2097152000.
				String totalMemStr = ((String) prop.get("MemTotal"))
						.replace("kB", "").trim();

				mTotalMemery = Long.parseLong(totalMemStr) * 1024;

			} catch (IOException e) {
			}
		}
		// After an IOException the sentinel is returned, and the next call tries again.
		return mTotalMemery;
	}

	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
}
