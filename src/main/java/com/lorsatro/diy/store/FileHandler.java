/*
 * Base for the disk stores: resolves one root folder per data type and saves a single serialized
 * object per file. The root is placed in the app's external files folder when external storage is
 * reported available, otherwise in the internal files folder, and is created on demand. readObject
 * only deserializes String and byte array classes, so stored values are JSON strings or image
 * bytes. It also copies files in chunks and renames a file within its own folder.
 */
package com.lorsatro.diy.store;

import android.util.Log;

import com.lorsatro.mall.imge.WgcApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.channels.FileChannel;

// 磁盘存储工具类
public class FileHandler {
	/**
	 * 2 MiB is the largest amount moved per transferTo call in copyFile.
	 */
	protected static final int COPY_BUFFER = 1024 * 1024 * 2;

	/**
	 * Separates category and timestamp in draft folder names.
	 */
	protected static final String ITEM_DELIMITER = "-";

	public static final String TYPE_CART = "cart";
	protected static final String TYPE_DRAFT = "draft";
	public static final String TYPE_ORDER = "order";
	public static final String TYPE_SHARE = "share";

	private static final String TAG = FileHandler.class.getSimpleName();

	protected static File createDir(File parent, String name) {
		File file = new File(parent, name);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}

	// 获取根目录
	public static File getRootDir(String type) {
		File rootDir = null;

		if (WgcApp.getExternalAvailable()) {
			File externalRootDir = WgcApp.getInstance().getExternalFilesDir(
					null);
			rootDir = new File(externalRootDir, type);
		}

		// rootDir is still null only when external storage was reported unavailable, which selects
		// the internal files folder.
		if (rootDir == null) {
			File internalRootDir = WgcApp.getInstance().getFilesDir();
			rootDir = new File(internalRootDir, type);
		}

		if (!rootDir.exists() || !rootDir.isDirectory()) {
			rootDir.mkdirs();
		}

		return rootDir;
	}

	protected static void writeObject(File outFile, Object obj) {
		ObjectOutputStream oos = null;
		try {
			// Deleting the file and opening without append leaves exactly one object per file.
			// Errors are logged, not thrown.
			if (outFile.exists() && outFile.isFile()) {
				outFile.delete();
			}
			oos = new ObjectOutputStream(new FileOutputStream(outFile, false));
			oos.writeObject(obj);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
	}

	protected static Object readObject(File inFile) {
		Object obj = null;
		if (!inFile.exists() || !inFile.isFile()) {
			return obj;
		}
		ObjectInputStream ois = null;
		try {
			// The resolveClass override rejects every class except String and byte[], so any other
			// content makes readObject log an error and return null.
			ois = new ObjectInputStream(new FileInputStream(inFile)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!String.class.getName().equals(name)
							&& !byte[].class.getName().equals(name)) {
						throw new InvalidClassException(name,
								"Unexpected serialized class");
					}
					return super.resolveClass(desc);
				}
			};
			obj = ois.readObject();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
		return obj;
	}

	public static void copyFile(String fromPath, String toPath)
			throws Exception {
		File src = new File(fromPath);
		File dst = new File(toPath);

		if (dst.exists() && dst.isFile()) {
			dst.delete();
		}
		// The destination always starts empty, even when it already existed.
		dst.createNewFile();

		FileInputStream fis = new FileInputStream(src);
		FileOutputStream fos = null;
		try {
		fos = new FileOutputStream(dst);

		FileChannel inc = fis.getChannel();
		FileChannel outc = fos.getChannel();

		int len = 0;
		while (true) {
			// Copies in chunks of at most COPY_BUFFER; a 5 MiB file goes in passes of 2, 2 and 1
			// MiB, and the loop ends when the position reaches the size.
			if (inc.position() == inc.size()) {
				break;
			}
			if ((inc.size() - inc.position()) < COPY_BUFFER) {
				len = (int) (inc.size() - inc.position());
			} else
				len = COPY_BUFFER;
			inc.transferTo(inc.position(), len, outc);
			inc.position(inc.position() + len);
		}
		} finally {
			try {
				fis.close();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	public static void renameFileName(File file, String newname) {
		// The new name is resolved in the file's current parent folder, so the file is renamed in
		// place and not moved.
		String parent = file.getParent();
		File dirs = new File(parent);
		File newfile = new File(dirs, newname);
		file.renameTo(newfile);
	}
}
