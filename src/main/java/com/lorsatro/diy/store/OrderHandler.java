/*
 * Stores placed orders as a directory tree under the "order" root and tracks their upload state
 * through file names. saveOrderData copies each product's cover, and each item's JSON data and
 * images, out of cart folders into order/<orderId>/<productId>/[<itemId>/], then deletes the
 * carts. readOrder and getUnloadOrder rebuild Order objects from that tree. updatePhotoStatus
 * marks a finished image with the "upload-" prefix, getUploadPic counts marked and unmarked images
 * and lists the unmarked ones, and resetOrderStatus unmarks failed ones. updateOrderStatus marks
 * the whole order directory, after which getUnloadOrder skips it and hasOrderUploaded reports
 * true.
 */
package com.lorsatro.diy.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.lorsatro.diy.model.AbsUploadData;
import com.lorsatro.diy.model.Order;
import com.lorsatro.diy.utils.FileUtil;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.api.javabeans.OrderProductUpload;
import com.lorsatro.mall.imge.service.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderHandler extends FileHandler{

    /**
     * Prefix of the per-item JSON file, named item_data-<category>. readOrder splits the name on
     * "-" to recover the category, and the image scans skip files with this prefix, so the file is
     * never uploaded or counted.
     */
    private static final String ITEM_DATA_FILE_NAME = "item_data";
    /**
     * Marks a file or an order directory as uploaded, e.g. a.jpg becomes upload-a.jpg and order 12
     * becomes upload-12; all upload state lives in these names.
     */
    private static final String HAS_UPLOAD_PREFIX = "upload-";

    /**
     * 获取订单根目录
     */
    private static File getOrderRootDir(String orderId) {
        // Creates the directory if it is absent, so lookups such as getOrderPath and getOrderCover
        // can leave an empty directory behind.
        File rootDir = getRootDir("order");
        File dir = new File(rootDir, orderId);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取商品目录
     */
    private static File getProductDir(File orderFolder, String productId) {
        // Same create-on-demand rule as the order root. The product id as text is the folder name,
        // which readOrder and getUploadPic parse back with Integer.parseInt.
        File dir = new File(orderFolder, productId);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取订单项目目录
     */
    private static File getItemDir(File productFolder, String itemId) {
        File dir = new File(productFolder, itemId);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * 保存订单数据
     * 
     * @throws Exception
     */
    public static void saveOrderData(Order order) throws Exception {

        // Each product folder gets its cover image, and each upload item gets a subfolder holding
        // its JSON and its image files, all copied from the product's cart folder.
        File orderFolder = getOrderRootDir(String.valueOf(order.mOrderId));

        List<String> cartList = new ArrayList<String>();
        for (Order.Product p : order.mProduct) {
            // 将商品数据存储到目录下
            File productFolder = getProductDir(orderFolder, String.valueOf(p.mProductId));
            // Carts are only collected here and are deleted after the whole loop, so an exception
            // while copying leaves every cart folder in place.
            cartList.add(p.mCartName);
            // 将购物车里面的封面图复制到productfolder
            File srcFolder = CartHandler.getCartRootDir(p.mCartName);
            File src = new File(srcFolder, p.mCoverName);
            File dest = new File(productFolder, p.mCoverName);
            copyFile(src.getAbsolutePath(), dest.getAbsolutePath());

            for (AbsUploadData data : p.mUploadDatas) {
                // 保存项目数据
                File itemFolder = getItemDir(productFolder, String.valueOf(data.getItemId()));
                String strData = AbsUploadData.toJson(data);
                // The category is appended to the file name, e.g. item_data-3, because readOrder
                // needs it to pick the type for AbsUploadData.fromJson.
                String fileName = new StringBuilder(ITEM_DATA_FILE_NAME).append("-")
                        .append(data.getItemCategory()).toString();
                File itemFile = new File(itemFolder, fileName);
                writeObject(itemFile, strData);

                for (String name : data.getImageFileNames()) {
                    src = new File(srcFolder, name);
                    dest = new File(itemFolder, name);
                    copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
                }
            }
        }

        for (String cart : cartList) {
            CartHandler.removeCartFolder(cart);
        }

    }

    /**
     * 读取订单信息
     */
    public static Order readOrder(String orderId) {
        Order order = null;
        try {
            // Any failure while rebuilding, such as a non-numeric folder name, an item folder
            // without a data file or an unreadable file, is caught below and yields null rather
            // than a partial order.
            order = new Order();
            order.mOrderId = Integer.parseInt(orderId);

            // A missing order directory is created by this call, found empty and deleted again, so
            // an unknown id returns null and leaves nothing on disk.
            File orderDir = getOrderRootDir(orderId);
            File productFolders[] = orderDir.listFiles();
            if (productFolders.length == 0) {
                // 订单里面是空的
                FileUtil.removeDir(orderDir);
                order = null;
            } else {
                for (File pfolder : productFolders) {
                    Order.Product p = new Order.Product();
                    String pid = pfolder.getName();
                    p.mProductId = Integer.parseInt(pid);
                    p.mUploadDatas = new ArrayList<AbsUploadData>();
                    File itemFolders[] = pfolder.listFiles();
                    for (File ifolder : itemFolders) {
                        // Subfolders are items. A loose file at this level is the product's cover
                        // image, and if there are several, the last one listed wins.
                        if (ifolder.isDirectory()) {
                            File itemFile = ifolder.listFiles(new StoreFileFilter(
                                    ITEM_DATA_FILE_NAME, 0))[0];
                            Object itemData = readObject(itemFile);
                            // Recovers the category from the data file name: item_data-3 gives
                            // inames[1] = "3", which selects the concrete type for fromJson.
                            String inames[] = itemFile.getName().split("-");
                            AbsUploadData data = AbsUploadData.fromJson(String.valueOf(itemData),
                                    inames[1]);
                            p.mUploadDatas.add(data);
                        } else if (ifolder.isFile()) {
                            p.mCoverName = ifolder.getName();
                        }
                    }
                    order.mProduct.add(p);
                }
            }
        } catch (Exception e) {
            Log.e("OrderHandler", e.toString(), e);
            order = null;
        }

        return order;
    }

    /**
     * 读取图片数据
     */
    public static byte[] readImageData(String filepath) {
        // Null when the path does not name an existing file; otherwise the stored object is
        // returned cast to a byte array.
        File imageFile = new File(filepath);
        if (imageFile.exists() && imageFile.isFile()) {
            return (byte[]) readObject(imageFile);
        } else {
            return null;
        }
    }

    /**
     * 更新照片状态
     */
    public static void updatePhotoStatus(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            String oldFileName = file.getName();
            // Marks the image as uploaded in place, e.g. a.jpg becomes upload-a.jpg in the same
            // folder. getUploadPic then counts it as a success and no longer lists it.
            String newFileName = new StringBuilder(HAS_UPLOAD_PREFIX).append(oldFileName).toString();
            renameFileName(file, newFileName);
        }
    }

    /**
     * 更新文件名称为原始形式（不带上传图标志）
     * 
     * @param filepath
     *            待更新状态的文件路径
     */
    public static void resetPhotoStatus(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            String fileName = file.getName();
            // The length check keeps a file named exactly upload- from being renamed to an empty
            // name. Names without the prefix are left alone, so a second call changes nothing.
            if (fileName.startsWith(HAS_UPLOAD_PREFIX)
                    && fileName.length() > HAS_UPLOAD_PREFIX.length()) {
                String newFileName = fileName.substring(HAS_UPLOAD_PREFIX.length());
                renameFileName(file, newFileName);
            }
        }
    }

    /**
     * 置订单重新上传
     */
    public static void resetOrderStatus(int orderId, List<String> erroeList) {
        // Walks the same layout getUploadPic reads and strips the prefix from every marked image
        // whose unprefixed name is in erroeList, so the next getUploadPic lists that image again.
        File rootDir = getOrderRootDir(String.valueOf(orderId));

        File productFolders[] = rootDir.listFiles();

        for (File f : productFolders) {
            // Loose files directly in the order folder are skipped; only product folders are
            // searched.
            if (!f.isDirectory())
                continue;
            File itemFodlers[] = f.listFiles();
            for (File iFile : itemFodlers) {
                if (iFile.isFile()) {
                    // 单图封面
                    String fileName = iFile.getName();
                    if (fileName.startsWith(HAS_UPLOAD_PREFIX)
                            && fileName.length() > HAS_UPLOAD_PREFIX.length()) {
                        // Matching uses the name without the prefix, so upload-c.jpg matches an
                        // erroeList entry c.jpg.
                        if (erroeList.contains(fileName.substring(HAS_UPLOAD_PREFIX.length()))) {
                            resetPhotoStatus(iFile.getAbsolutePath());
                        }
                    }
                } else {
                    File files[] = iFile.listFiles();
                    for (File file : files) {
                        // Item data files are never marked, so only image files are compared.
                        if (file.isFile() && !file.getName().startsWith(ITEM_DATA_FILE_NAME)) {
                            String fileName = file.getName();
                            if (fileName.startsWith(HAS_UPLOAD_PREFIX)
                                    && fileName.length() > HAS_UPLOAD_PREFIX.length()) {
                                if (erroeList.contains(fileName
                                        .substring(HAS_UPLOAD_PREFIX.length()))) {
                                    resetPhotoStatus(file.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        }

        for (String a : erroeList) {

        }
    }

    /**
     * 更新订单状态
     */
    public static void updateOrderStatus(int orderId) {
        // Renames order/12 to order/upload-12. From then on getUnloadOrder skips it,
        // hasOrderUploaded returns true, and getOrderCover and removeOrder find it by the prefixed
        // name.
        File file = getOrderRootDir(String.valueOf(orderId));
        String newFileName = new StringBuilder(HAS_UPLOAD_PREFIX).append(orderId).toString();
        renameFileName(file, newFileName);
    }

    /**
     * 获取未上传的订单
     */
    public static ArrayList<Order> getUnloadOrder() {

        ArrayList<Order> orders = new ArrayList<Order>();
        // Unlike getOrderRootDir, this creates no order folder. A root that cannot be listed gives
        // a null listing and an empty result.
        File file = getRootDir("order");

        File[] files = file.listFiles();
        if (files != null) {
            for (File temp : files) {
                if (temp.isDirectory()) {
                    String name = temp.getName();
                    // Uploaded orders are skipped by name. Orders that readOrder cannot rebuild,
                    // including empty ones it deletes, are left out.
                    if (name.startsWith(HAS_UPLOAD_PREFIX))
                        continue;
                    Order order = readOrder(name);
                    if (order != null) {
                        orders.add(order);
                    }
                }
            }
        }

        return orders;
    }

    /**
     * 获取订单路径
     */
    public static String getOrderPath(UploadService.UploadStatus status) {
        int orderId = status.mOrderId;

        // Uses the unprefixed id, so for an order already renamed by updateOrderStatus this
        // creates and returns a new empty folder.
        File file = getOrderRootDir(String.valueOf(orderId));
        return file.toString();
    }

    /**
     * 获取需要上传的图片
     */
    public static ArrayList<UploadService.UploadPic> getUploadPic(UploadService.UploadStatus status) {
        // Counts are added to whatever status and its per-product details already hold. A marked
        // image adds to both the success and total counts; an unmarked one adds to total and
        // becomes an UploadPic entry.
        ArrayList<UploadService.UploadPic> uploadPics = new ArrayList<UploadService.UploadPic>();
        try {
            int orderId = status.mOrderId;
            File order = getOrderRootDir(String.valueOf(orderId));
            File products[] = order.listFiles();
            for (File product : products) {
                if (!product.isDirectory()) {
                    continue;
                }
                UploadService.UploadStatusDetail detail = new UploadService.UploadStatusDetail();
                int productId = Integer.parseInt(product.getName());
                detail.mProductId = productId;
                File items[] = product.listFiles();
                // Example: a product holding upload-c.jpg and one item folder with item_data-3,
                // a.jpg and upload-b.jpg gives total 3, success 2 and a single UploadPic for
                // a.jpg.
                for (File item : items) {
                    if (item.isFile()) {
                        // 封面图
                        if (item.getName().startsWith(HAS_UPLOAD_PREFIX)) {
                            status.mSuccessCount++;
                            detail.mSuccessCount++;
                        } else {
                            // 封面图必须要上传
                            UploadService.UploadPic pic = new UploadService.UploadPic();
                            pic.mPath = item.getAbsolutePath();
                            pic.mPhotoName = item.getName();
                            pic.mProductId = productId;
                            uploadPics.add(pic);
                        }
                        status.mTotalCount++;
                        detail.mTotalCount++;
                    } else {
                        File files[] = item.listFiles();
                        for (File file : files) {
                            if (file.isFile() && !file.getName().startsWith(ITEM_DATA_FILE_NAME)) {
                                if (file.getName().startsWith(HAS_UPLOAD_PREFIX)) {
                                    status.mSuccessCount++;
                                    detail.mSuccessCount++;
                                } else {
                                    UploadService.UploadPic pic = new UploadService.UploadPic();
                                    pic.mPath = file.getAbsolutePath();
                                    pic.mPhotoName = file.getName();
                                    pic.mProductId = productId;
                                    uploadPics.add(pic);
                                }
                                status.mTotalCount++;
                                detail.mTotalCount++;
                            }
                        }
                    }
                }
                status.mDetail.put(productId, detail);
            }

        } catch (Exception e) {
            // On any failure, e.g. a non-numeric product folder name, the pics gathered so far are
            // returned and the counts keep what was already added.
            Log.e("OrderHandler", e.toString(), e);
        }

        return uploadPics;
    }

    /**
     * The order's items as the cart hands them to UploadService: each item's cover and first photo.
     */
    public static ArrayList<OrderProductUpload> getUploadData(Order order) {
        ArrayList<OrderProductUpload> list = new ArrayList<OrderProductUpload>();
        // The folder helpers create any missing folder, so the returned paths follow
        // saveOrderData's layout.
        File orderDir = getOrderRootDir(String.valueOf(order.mOrderId));
        for (Order.Product p : order.mProduct) {
            File productDir = getProductDir(orderDir, String.valueOf(p.mProductId));
            for (AbsUploadData data : p.mUploadDatas) {
                File itemDir = getItemDir(productDir, data.getItemId());
                OrderProductUpload upload = new OrderProductUpload();
                upload.setItem_id(data.getItemId());
                upload.setThumbnail(new File(productDir, data.getCoverName()).getAbsolutePath());
                // Takes the item's first image name, so an item with no image names makes this
                // method throw IndexOutOfBoundsException.
                upload.setImgUrl(new File(itemDir, data.getImageFileNames().get(0)).getAbsolutePath());
                upload.setFileUrl(itemDir.getAbsolutePath());
                list.add(upload);
            }
        }
        return list;
    }

    /**
     * 查询订单是否已经上传
     */
    public static boolean hasOrderUploaded(String orderId) {

        File file = getRootDir("order");
        file = new File(file, orderId);

        // True whenever no plain <orderId> folder exists: after updateOrderStatus renamed it,
        // after removeOrder deleted it, or if the order was never saved.
        if (!file.exists() || !file.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取订单封面
     */
    public static Bitmap getOrderCover(int orderId) {
        // Looks in the uploaded folder upload-<orderId>, which getOrderRootDir creates if absent.
        // The first listed entry is used only if it is a product folder.
        File folder = getOrderRootDir(HAS_UPLOAD_PREFIX + String.valueOf(orderId));
        File files[] = folder.listFiles();
        if (files.length > 0) {
            File f = files[0]; // 获取第一个目录做为封面
            if (f.isDirectory()) {
                files = f.listFiles();
                for (File file : files) {
                    // The first file whose stored object casts to byte[] is decoded and the result
                    // returned. A failed read or cast moves on to the next file, and when none
                    // works the app's default icon is returned.
                    if (file.isFile()) {
                        try {
                            byte[] cover = (byte[]) readObject(file);
                            return BitmapFactory.decodeByteArray(cover, 0, cover.length);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        return BitmapFactory.decodeResource(WgcApp.getInstance().getResources(),
                R.drawable.icon_default);
    }

    /**
     * 删除订单
     */
    public static void removeOrder(String orderId) {
        // Deletes both forms of the order folder, e.g. 12 and upload-12, so it works both before
        // and after updateOrderStatus.
        File file = getRootDir("order");
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                String name = f.getName();
                if (name.equals(orderId) || name.equals(HAS_UPLOAD_PREFIX + orderId)) {
                    FileUtil.removeDir(f);
                }
            }
        }
    }

}
