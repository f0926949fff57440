/*
 * Stores product drafts, one folder per draft under the draft root, holding the product JSON in a
 * data file and the cover as JPEG bytes in a cover file. A new folder is named category,
 * delimiter, timestamp, and getDraftList splits that name to find the category the JSON needs for
 * parsing. saveDraft creates or overwrites a folder, and removeDraft deletes one. CartHandler
 * saves a draft when a cart is removed and removes the draft once its product is saved into the
 * cart.
 */
package com.lorsatro.diy.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lorsatro.diy.components.bitmap.BitmapUtil;
import com.lorsatro.diy.model.AbsProduct;
import com.lorsatro.diy.model.Draft;
import com.lorsatro.diy.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftHandler extends FileHandler {
	private final static String FILE_NAME_DATA = "data";
	private final static String FILE_NAME_COVER = "cover";

	// 按类别和当前时间生成草稿名称
	private static String generateDraftName(AbsProduct p) {
		String name = p.getCategory();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String time = sdf.format(date);
		StringBuilder sb = new StringBuilder();
		// getDraftList needs exactly two parts when splitting on the delimiter, so a category
		// containing "-" makes the draft unreadable there.
		sb.append(name).append(ITEM_DELIMITER).append(time);
		return sb.toString();
	}

	// 保存草稿
	public static void saveDraft(AbsProduct product, Bitmap cover) {
		if (product == null) {
			return;
		}

		String draftName = null;
		// Reusing the product's draft name overwrites the same folder instead of creating a second
		// draft.
		if (TextUtils.isEmpty(product.getDraftName())) {
			draftName = generateDraftName(product);
		} else {
			draftName = product.getDraftName();
		}
		File dirRoot = getRootDir(TYPE_DRAFT);
		File draftFolder = new File(dirRoot, draftName);

		// 判断草稿路径是否存在
		if (!draftFolder.exists() || !draftFolder.isDirectory()) {
			draftFolder.mkdirs();
		}

		String serialize = AbsProduct.toJson(product);
		if (!TextUtils.isEmpty(serialize)) {
			// 保存草稿信息
			File dataFile = new File(draftFolder, FILE_NAME_DATA);
			// 如果数据存在，先删除
			File coverFile = new File(draftFolder, FILE_NAME_COVER);
			FileUtil.removeFile(dataFile.getAbsolutePath());
			FileUtil.removeFile(coverFile.getAbsolutePath());
			writeObject(dataFile, serialize);
			// 保存草稿封面
			byte[] byteImage = BitmapUtil.bitmap2Bytes(cover, 90,
					Bitmap.CompressFormat.JPEG);
			writeObject(coverFile, byteImage);
		}

	}

	// 删除草稿
	public static boolean removeDraft(String draftName) {
		// Returns true even when the name is empty and nothing is deleted.
		if (!TextUtils.isEmpty(draftName)) {
			File dirRoot = getRootDir(TYPE_DRAFT);
			File draftFolder = new File(dirRoot, draftName);
			FileUtil.removeDir(draftFolder);
		}
		return true;
	}

	// 获取草稿列表
	@SuppressWarnings("unused")
	public static ArrayList<Draft> getDraftList() {
		// Skips, without deleting, any folder whose data file is missing or unreadable, whose name
		// does not split into two parts, or whose product fails to parse. A missing cover still
		// lists the draft.
		ArrayList<Draft> drafList = new ArrayList<Draft>();
		File rootDir = getRootDir(TYPE_DRAFT);
		File[] subDirs = rootDir.listFiles();
		for (File subDir : subDirs) {
			if (subDir.isDirectory()) {
				File data = new File(subDir, FILE_NAME_DATA);
				File cover = new File(subDir, FILE_NAME_COVER);
				if (data.exists() && data.isFile()) {
					Object obj = readObject(data);
					if (obj != null) {
						String draftName = subDir.getName();
						String[] items = draftName.split(ITEM_DELIMITER);
						if (items.length == 2) {
							String category = items[0];
							Draft draft = new Draft();
							draft.mDraftName = draftName;
							Object cObj = readObject(cover);
							if (cObj != null) {
								byte[] bImage = (byte[]) cObj;
								Bitmap mapImage = BitmapFactory.decodeByteArray(
										bImage, 0, bImage.length);
								draft.mCover = mapImage;
							}
							AbsProduct p = AbsProduct.fromJson(
									String.valueOf(obj), category);
							if (p != null) {
								draft.mProduct = p;
								// The folder name is put back on the product, so a later saveDraft
								// reuses that folder and saveCartData can remove it.
								draft.mProduct.setDraftName(draftName);
								drafList.add(draft);
							}
						}
					}
				}
			}
		}
		return drafList;
	}

	public static int getDraftCount() {
		File rootDir = getRootDir(TYPE_DRAFT);
		// Counts every entry in the draft root, including folders that getDraftList would skip.
		if (rootDir.list() == null) {
			return 0;
		} else {
			return rootDir.list().length;
		}
	}

	public static void clearDraf() {
		// Only drafts that getDraftList can read are removed; unreadable folders stay.
		if (DraftHandler.getDraftCount() > 0) {
			List<String> names = new ArrayList<String>();
			for (Draft draft : DraftHandler.getDraftList()) {
				names.add(draft.mDraftName);
			}
			for (int i = 0; i < names.size(); i++) {
				DraftHandler.removeDraft(names.get(i));
			}
		}
	}

}
