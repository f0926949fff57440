package com.lorsatro.mall.imge.util;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储路径
 */
public class SdcardStoragellocator {

	/**
	 * The external storage root ending in "/", e.g. "/storage/emulated/0/". Constants builds its
	 * paths from it while the class loads, so this never throws: without external storage it
	 * gives "/".
	 */
	public static String getExternalStoragePath() {
		try {
			File dir = Environment.getExternalStorageDirectory();
			if (dir != null) {
				return dir.getAbsolutePath() + File.separator;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return File.separator;
	}
}
