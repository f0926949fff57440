/*
 * Saves shopping-cart entries to disk, one timestamped folder per cart under the cart root. Each
 * folder holds the cart JSON, the product JSON, a cover image, any rendered product images and,
 * once uploaded, an upload file. saveCartData renders and writes the images according to the
 * product category, then writes the cover, product and cart files, and deletes the folder if any
 * step fails. readCart rebuilds a Cart from those files and takes the cover from the app memory
 * cache when it is there. The listing methods scan the cart root, and removeCart turns a cart back
 * into a draft before deleting its folder, except for DxPhoneShell carts.
 */
package com.lorsatro.diy.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.lorsatro.diy.bitmap.DrawHelper;
import com.lorsatro.diy.components.bitmap.BitmapUtil;
import com.lorsatro.diy.components.exception.WgcException;
import com.lorsatro.diy.controller.RawPhotoReader;
import com.lorsatro.diy.model.AbsProduct;
import com.lorsatro.diy.model.Cart;
import com.lorsatro.diy.model.CustomCase;
import com.lorsatro.diy.model.Quark;
import com.lorsatro.diy.pcard.PhotoCard;
import com.lorsatro.diy.phone.PreviewRenderer;
import com.lorsatro.diy.sticker.Sticker;
import com.lorsatro.diy.utils.FileUtil;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.WgcApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CartHandler extends FileHandler {
	private final static String FILE_NAME_CART = "wgc";// 存储cart对象
	private final static String FILE_NAME_PRODUCT = "product";// 存储产品

	/**
	 * Only the existence of a file with this name is checked by readCart to mark a cart as
	 * uploaded; saveUpLoadImageInfo writes its content.
	 */
	public final static String UPLOADED = "upload";

	// 获取cart保存根目录
	public static File getCartRootDir(String cartName) {
		// createDir creates the folder if it is missing, so a name that was never saved still
		// yields an existing, empty folder, and readCart then returns null for it.
		return createDir(getRootDir(TYPE_CART), cartName);
	}

	// 按当前时间生成cart保存目录名，wgc_yyyyMMdd_HHmmss
	private static String generateCartName() {
		// The name has one-second resolution, so saves in the same second produce the same folder
		// name.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String time = sdf.format(date);
		StringBuilder sb = new StringBuilder();
		sb.append("wgc_").append(time);
		return sb.toString();
	}

	// 从指定cart路径读取cart对象
	private static Cart readCart(File cartFolder) {
		// Returns null unless both the cart and product files exist, hold non-empty strings and
		// the cart JSON parses. A product that fails to parse, or a cover that cannot be read,
		// still yields a cart without that part.
		Cart cart = null;
		File innerFile = new File(cartFolder, FILE_NAME_CART);
		File proFile = new File(cartFolder, FILE_NAME_PRODUCT);
		File upLoadFile = new File(cartFolder, UPLOADED);
		if (innerFile.exists() && innerFile.isFile() && proFile.exists()
				&& proFile.isFile()) {
			Object data = readObject(innerFile);
			Object proData = readObject(proFile);
			if (data != null && proData != null) {
				String json = String.valueOf(data);
				String proJson = String.valueOf(proData);
				if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(proJson)) {
					cart = Cart.fromJSON(json);
					if (cart != null) {
						cart.setFileUrl(cartFolder.toString());
						// The product JSON is parsed by the category stored in the cart, because
						// the concrete product type depends on it.
						AbsProduct p = AbsProduct.fromJson(proJson,
								cart.getCategory());
						if (upLoadFile.exists()) {
							cart.setIsupload(true);
						}
						if (p != null) {
							cart.setmProduct(p);
						}
						// 生成cover图像
						File coverFile = new File(cartFolder,
								cart.getCoverName());
						try {
							// 从缓存读图
							if (WgcApp
									.getInstance()
									.getMemCache()
									.get(coverFile.getName()) != null) {
								cart.setmCover(WgcApp.getInstance()
										.getMemCache().get(coverFile.getName()));
							} else {
								// readImage also stores the decoded bitmap in the cache, so the
								// next read of this cart hits the cache.
								cart.setmCover(readImage(coverFile));
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return cart;

	}

	public static void saveUpLoadImageInfo(String path, String sr) {
		// Overwrites any earlier upload info, since writeObject deletes the old file first.
		File proFile = new File(path, UPLOADED);
		writeObject(proFile, sr);
	}

	public static Object readUpLoadImageInfo(String path) {
		// Returns null when the file is missing or holds anything other than a String or byte
		// array, because readObject rejects other classes.
		File proFile = new File(path, UPLOADED);
		return readObject(proFile);
	}

	public static Bitmap readImage(File uri) throws IOException {
		// Decodes the file, caches the bitmap under the file name, and returns the cache entry for
		// that name.
		FileInputStream fs = new FileInputStream(uri);
		BufferedInputStream bs = new BufferedInputStream(fs);
		Bitmap btp = BitmapFactory.decodeStream(bs);
		bs.close();
		fs.close();
		if (btp != null) {
			WgcApp.getInstance().getMemCache().put(uri.getName(), btp);
		}
		// The result comes back from the cache, so if decoding returned null, any bitmap cached
		// earlier under the same name is returned instead, or null if there is none.
		return WgcApp.getInstance().getMemCache().get(uri.getName());
	}

	// 删除购物车路径
	public static boolean removeCart(String cartName) {
		// An empty name does nothing; the method returns true in every case.
		if (!TextUtils.isEmpty(cartName)) {
			File cartFolder = getCartRootDir(cartName);
			// 如果不是dx手机壳，先保存草稿
			Cart cart = readCart(cartFolder);
			if (cart != null
					&& !cart.getCategory().equals("DxPhoneShell")) {
				DraftHandler
						.saveDraft(cart.getmProduct(), cart.getmCover());
			}
			FileUtil.removeDir(cartFolder);
		}
		return true;
	}

	// 仅删除购物车路径
	public static void removeCartFolder(String cartName) {
		// Unlike removeCart, this deletes the folder without saving a draft; saveCartData uses it
		// to roll back, and clearCart uses it to empty the cart.
		if (!TextUtils.isEmpty(cartName)) {
			File cartFolder = getCartRootDir(cartName);
			FileUtil.removeDir(cartFolder);
		}
	}

	public static boolean saveCartData(AbsProduct product, Bitmap cover,
			SaveCartCallback callBack) {
		// Returns true only after both JSON strings were non-empty and written; an exception or an
		// empty serialization leaves suc false and the new folder is deleted.
		boolean suc = false;
		// 按时间生成的目录名
		String possibleCartName = generateCartName();

		try {
			// 新建cart
			Cart cart = new Cart();
			cart.setCartName(possibleCartName);
			cart.setCategory(product.getCategory());
			cart.setProductCount(1);
			// 判断新建cart目录是否存在
			File cartFolder = getRootDir(TYPE_CART);
			File childFolder = new File(cartFolder, cart.getCartName());
			if (!childFolder.exists() || !childFolder.isDirectory()) {
				childFolder.mkdirs();
			}

			ArrayList<String> photoNames = null;

			// PhotoCard writes one JPEG per item. PhoneShell renders one PNG and replaces the
			// cover with the case's own cover bitmap. DxPhoneShell saves no images, keeps the
			// given cover and reports progress at once. Any other category stores null photo
			// names.
			if (product.getCategory().equals("PhotoCard")) {
				photoNames = savePhotoCard(childFolder, (PhotoCard) product,
						callBack);
			} else if (product.getCategory().equals("PhoneShell")) {
				String renderItemsKey = Util.createUniquePhotoKey();
				cover = savePhoneCase(childFolder, renderItemsKey,
						(CustomCase) product, callBack);
				photoNames = new ArrayList<String>();
				photoNames.add(renderItemsKey);
			} else if (product.getCategory().equals(
					"DxPhoneShell")) {
				// 如果是dx手机壳，直接使用传入的cover
				photoNames = new ArrayList<String>();
				if (callBack != null) {
					callBack.saveSuccess(1, 1);
				}
			}

			cart.setPhotoNames(photoNames);

			String coverName = Util.createUniquePhotoKey();
			File coverFile = new File(childFolder, coverName);
			// The cover gets its own generated key as its file name, and that key is stored in the
			// cart as coverName.
			BitmapUtil.writeImage(coverFile, cover);
			if (cover != null) {
				// This recycles the caller's bitmap (or the phone case cover), so it cannot be
				// drawn again after this call.
				cover.recycle();
			}

			cart.setCoverName(coverName);
			String serialize = Cart.toJSON(cart);
			String proSeria = AbsProduct.toJson(product);

			// 写cart实体
			if (!TextUtils.isEmpty(serialize) && !TextUtils.isEmpty(proSeria)) {
				File innerFile = new File(childFolder, FILE_NAME_CART);
				File proFile = new File(childFolder, FILE_NAME_PRODUCT);
				writeObject(proFile, proSeria);
				writeObject(innerFile, serialize);
				suc = true;
			}
			// 如果存在草稿，将草稿删除
			if (!TextUtils.isEmpty(product.getDraftName())) {
				// Reached only when no earlier step threw, so a failed image save keeps the draft
				// in place.
				DraftHandler.removeDraft(product.getDraftName());
			}

		} catch (Exception e) {
			Log.e("CartHandler", e.toString(), e);
		}
		if (!suc) {
			// Deleting the folder also removes any images already written for this attempt.
			removeCartFolder(possibleCartName);
		}

		return suc;
	}

	private static Bitmap savePhoneCase(File cartFileDir, String renderItemsKey,
			CustomCase pCase, SaveCartCallback callBack) throws WgcException {
		// Builds the final case image at output size: each render item's photo is drawn into its
		// slot, the outline bitmap masks the result, stickers go on top, and the image is saved as
		// a PNG named renderItemsKey. Returns the case's cover bitmap, not the rendered image.
		Bitmap takePicture = Bitmap.createBitmap(pCase.getOutputWidth(),
				pCase.getOutputHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(takePicture);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		PreviewRenderer.RenderItem[] items = pCase.getRenderItems();

		Matrix cPhotoMatrix = new Matrix();
		Matrix preMareixRectTo = new Matrix();
		// 画图
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				Bitmap rc = null;
				PreviewRenderer.RenderItem item = items[i];
				if (item != null) {
					rc = RawPhotoReader.readPhoto(item.mUri, 1000);
					if (rc == null || rc.isRecycled()) {
						// An item whose photo cannot be read is skipped, and its slot stays
						// transparent.
						continue;
					}

					// Slot rects are looked up by the same index as the render item.
					Rect destRc = pCase.getRects(i);

					if (item.mRect != null) {
						// Moves the photo centre to the origin, rotates it, and moves it back
						// using the half sizes swapped for 90 or 270 degrees. For example, a
						// 400x300 photo rotated 90 spans x ±150 and y ±200, and the translate by
						// (150, 200) puts it at 0..300 by 0..400.
						float originWidth = rc.getWidth() / 2.0f;
						float originHeight = rc.getHeight() / 2.0f;

						cPhotoMatrix.setTranslate(-originWidth, -originHeight);
						cPhotoMatrix.postRotate(item.mOrientation);
						if (item.mOrientation % 180 == 0) {
							cPhotoMatrix.postTranslate(originWidth,
									originHeight);
						} else {
							cPhotoMatrix.postTranslate(originHeight,
									originWidth);
						}
						// The clip keeps this photo inside its slot, and restore removes it before
						// the next item.
						canvas.save();
						canvas.clipRect(destRc);

						// Maps the crop rect onto the slot with FILL, which may scale x and y
						// differently. Because it is concatenated after the rotation, cropping
						// applies to the rotated image.
						preMareixRectTo
								.setRectToRect(PreviewRenderer.calcuCropRect(rc,
										item.mRect), new RectF(destRc),
										Matrix.ScaleToFit.FILL);
						cPhotoMatrix.postConcat(preMareixRectTo);
						if (item.mMirror) {
							// The flip is around the slot's centre after mapping, so the mirrored
							// photo stays in the same slot.
							cPhotoMatrix.postScale(-1, 1, destRc.exactCenterX(), destRc.exactCenterY());
						}
						canvas.drawBitmap(rc, cPhotoMatrix, paint);
						canvas.restore();
					} else {
						// 如果没有裁切框，让图片铺满画布
						Rect r = PreviewRenderer.calcuDefaultRect(rc, destRc);
						canvas.drawBitmap(rc, r, destRc, paint);
					}
					rc.recycle();
				}
			}
		}

		Bitmap bMask = pCase.getOutlineBitmap();
		if (bMask != null) {
			// DST_IN keeps drawn pixels only where the mask, stretched to the full output, is
			// opaque.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			Rect rect = new Rect(0, 0, bMask.getWidth(), bMask.getHeight());
			Rect newRect = new Rect(0, 0, pCase.getOutputWidth(),
					pCase.getOutputHeight());
			canvas.drawBitmap(bMask, rect, newRect, paint);
			bMask.recycle();
		}
		// draw stickers
		for (Sticker.StickerInfo sticker : pCase.getStickerInfos()) {
			Sticker.draw(canvas, sticker);
		}

		boolean add = saveCartImageFile(cartFileDir, renderItemsKey,
				takePicture, Bitmap.CompressFormat.PNG);
		// On success saveCartImageFile has already recycled the bitmap, which is why isRecycled is
		// checked here.
		if (takePicture != null && !takePicture.isRecycled()) {
			takePicture.recycle();
			takePicture = null;
		}

		if (add) {
			if (callBack != null) {
				callBack.saveSuccess(1, 1);
			}
		} else {
			throw new WgcException("----------save card bitmap failed");
		}
		return pCase.getCoverBitmap();
	}

	private static ArrayList<String> savePhotoCard(File cartFileDir,
			PhotoCard card, SaveCartCallback callBack) throws WgcException {
		// Writes one JPEG card per Quark and stops at the first failure with WgcException. After
		// each item the callback gets (size, i) with a zero-based i, so three items report (3,0),
		// (3,1), (3,2).
		ArrayList<String> photoNames = new ArrayList<String>();

		for (int i = 0; i < card.mList.size(); i++) {
			Quark q = card.mList.get(i);

			String pName = Util.createUniquePhotoKey();

			// 生成卡片图片
			Bitmap photoFile = DrawHelper.createCard(q.getFilePath(),
					q.getTitle());
			boolean createFile = saveCartImageFile(cartFileDir, pName,
					photoFile);
			if (createFile) {
				photoNames.add(pName);
			} else {
				throw new WgcException("----------save card bitmap failed");
			}

			if (callBack != null) {
				callBack.saveSuccess(card.mList.size(), i);
			}
		}

		return photoNames;
	}

	private static boolean saveCartImageFile(File parent, String photoName,
			Bitmap bmp) {
		// Card images default to JPEG; only the phone case passes PNG.
		return saveCartImageFile(parent, photoName, bmp,
				Bitmap.CompressFormat.JPEG);
	}

	private static boolean saveCartImageFile(File parent, String photoName,
			Bitmap bmp, Bitmap.CompressFormat format) {
		// A null bitmap returns false. On success the bitmap is recycled. OutOfMemoryError is
		// caught as well as Exception, and either one gives false.
		boolean suc = false;
		if (bmp == null) {
			return suc;
		}

		try {
			File imgFile = new File(parent, photoName);
			BitmapUtil.saveBitmapToFile(bmp, imgFile.toString());
			bmp.recycle();
			suc = true;
		} catch (Exception e) {
			Log.e("CartHandler", e.toString(), e);
		} catch (OutOfMemoryError e) {
			Log.e("CartHandler", e.toString(), e);
		}

		return suc;
	}

	public static ArrayList<Cart> getCartList() {
		// Besides listing, this deletes every subfolder that is empty or that readCart cannot
		// read. Entries that are not directories are ignored.
		ArrayList<Cart> cartList = new ArrayList<Cart>();
		File targetDir = getRootDir(TYPE_CART);
		File[] files = targetDir.listFiles();
		for (File file : files) { // 处理所有的cart目录而已
			if (file.isDirectory()) {
				if(file.list().length > 0){
					Cart cart = readCart(file);
					if (cart != null) {
						cartList.add(cart);
					} else {
						FileUtil.removeDir(file);
					}
				}else {
					FileUtil.removeDir(file);
				}
			}
		}
		return cartList;
	}

	public static ArrayList<Cart> getCartListByNames(ArrayList<String> names) {
		// Names without a matching folder, or with an unreadable one, are skipped without deleting
		// anything; the result follows the order of names.
		ArrayList<Cart> list = new ArrayList<Cart>();
		File targetDir = getRootDir(TYPE_CART);
		for (String name : names) {
			File cartFolder = new File(targetDir, name);
			if (cartFolder.exists() && cartFolder.isDirectory()) {
				Cart cart = readCart(cartFolder);
				if (cart != null) {
					list.add(cart);
				}
			}
		}
		return list;
	}

	public static int getCartListCount() {
		// Counts folders whose cart file is non-empty without parsing it, so a folder missing its
		// product file is counted here but dropped by getCartList.
		int count = 0;
		File targetDir = getRootDir(TYPE_CART);
		File[] files = targetDir.listFiles();
		if (files != null) {
			for (File file : files) { // 处理所有的cart目录而已
				if (file.isDirectory()) {
					String[] fs = file.list();
					if (fs.length > 0) {
						File innerFile = new File(file, FILE_NAME_CART);
						if (innerFile.exists() && innerFile.isFile()
								&& innerFile.length() > 0) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	// 更新cart产品信息
	@SuppressWarnings("unused")
	public static void updateCartCount(String cartName, int count) {
		// Rewrites only the product count in the cart file; any error is logged and the file stays
		// as it was.
		try {
			File cartFolder = getCartRootDir(cartName);
			File innerFile = new File(cartFolder, FILE_NAME_CART);
			if (innerFile.exists() && innerFile.isFile()) {
				// 更新cart对象
				Object data = readObject(innerFile);
				if (data != null) {
					Cart cart = Cart.fromJSON(String.valueOf(data));
					cart.setProductCount(count);
					String serialize = Cart.toJSON(cart);
					writeObject(innerFile, serialize);
				}
			}
		} catch (Exception e) {
			Log.e("CartHandler", e.toString(), e);
		}
	}

	public static void clearCart() {
		// Collects the names first and then deletes the folders with removeCartFolder, so no
		// drafts are saved from them.
		if ((getCartListCount() > 0)) {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < getCartListCount(); i++) {
				names.add(getCartList().get(i).getCartName());
			}

			for (int i = 0; i < names.size(); i++) {
				removeCartFolder(names.get(i));
			}
		}
	}

	/**
	 * For phone cases the callback gets (1,1); for photo cards it gets the list size and the
	 * zero-based index just saved.
	 */
	public interface SaveCartCallback {
		public void saveSuccess(int total, int count);
	}
}
