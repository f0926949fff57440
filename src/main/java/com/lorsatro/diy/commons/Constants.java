/*
 * App-wide constant values: product categories, tab and push-type codes, broadcast action strings,
 * coupon, order and product status values, and storage settings. Everything is a compile-time
 * constant except TabMap, which the static block fills when the class initialises, mapping
 * push-type numbers to tab-name strings.
 */
package com.lorsatro.diy.commons;

import android.util.SparseArray;

public class Constants {

    /**
     * 60L * 60L evaluates to 3600; the L suffix keeps the product a long.
     */
    public static final long TOKEN_DEAD_LINE = 60L * 60L;

    public static final String CATEGORY_PHONE_SHELL = "PhoneShell";

    public static final String CATEGORY_POST_CARD = "PostCard";

    public static final String CATEGORY_PHOTO_FRAME = "PhotoFrame";

    public static final String CATEGORY_PHOTO_CARD = "PhotoCard";

    public static final String CATEGORY_SIMPLE_PHOTO_BOOK6 = "SimplePhotoBook6";

    public static final String CATEGORY_DX_PHONE_SHELL = "DxPhoneShell";

    public static final int PRODUCT_MIN_COUNT = 1;
    public static final int PRODUCT_MAX_COUNT = 10;

    public static final String TAB_TYPE_DRAFT = "draft";
    public static final String TAB_TYPE_CART = "cart";
    public static final String TAB_TYPE_PAYING = "paying";
    public static final String TAB_TYPE_PAID = "paid";
    public static final String TAB_TYPE_HOME = "home";
    public static final String TAB_TYPE_MAIN = "main";
    public static final String TAB_TYPE_CUSTOMER_SERVICE = "coustmer_service";
    public static final String TAB_TYPE_COUPON = "coupon";
    public static final String TAB_TYPE_LOGIN = "login";
    public static final String TAB_TYPE_ACCOUNT = "account";

    public static final String BUCKET_NAME = "wgc-android";

    /**
     * Action strings must match exactly between the sender of an Intent or broadcast and its
     * receiver or filter.
     */
    public static final String INTENT_ACTION_UPDATE_LOGIN = "com.lorsatro.diy.international.update_login";
    public static final String INTENT_ACTION_UPLOAD_STATUS = "com.lorsatro.diy.international.wgc.upload_status";
    public static final String INTENT_ACTION_UPLOAD_ORDER = "com.lorsatro.diy.international.intent.upload_order";
    public static final String INTENT_ACTION_START_UPLOAD_ORDER = "com.lorsatro.diy.international.intent.start_upload_order";
    public static final String INTENT_ACTION_ORDER_STATUS = "com.lorsatro.diy.international.wgc.order_status";

    public static final String COUPON_TYPE_EXPRESS = "EXPRESS_COUPON";
    public static final String COUPON_TYPE_CASH = "CASH_COUPON";
    public static final String COUPON_TYPE_DISCOUNT = "DISCOUNT_COUPON";

    /**
     * Coupon status codes run 0 to 7 with no gaps; 0 is the only success value.
     */
    public static final int COUPON_STATUS_SUCCESS = 0;
    public static final int COUPON_STATUS_NOT_EXIST = 1;
    public static final int COUPON_STATUS_INVALIDATE = 2;
    public static final int COUPON_STATUS_OVER_LIMIT = 3;
    public static final int COUPON_STATUS_WRONG_TIME = 4;
    public static final int COUPON_STATUS_WRONG_PRODUCT = 5;
    public static final int COUPON_STATUS_NOT_BELONG = 6;
    public static final int COUPON_STATUS_WRONG_APP = 7;

    public static final String QINIU_ACCESS_KEY = "YOUR_QINIU_ACCESS_KEY";
    public static final String QINIU_SECRET_KEY = "YOUR_QINIU_SECRET_KEY";
    public static final String QINIU_DOMAIN_SUFFIX = ".qiniudn.com";

    public static final String ACTIVITY_FINISH = "com.lorsatro.diy.phone.ModelList.finish";
    public static final String TAG_FINISH = "com.lorsatro.diy.phone.ModelList.tag_finish";

    /**
     * Shell finish codes are strings, not ints, so compare them with equals.
     */
    public static final String TRANSPARENT_SHELL = "1";
    public static final String FROSTED_SHELL = "0";

    /**
     * Order state values; ORDER_STATE_EXPRESS_SEND shares the string EXPRESS_SENT with
     * PRODUCT_STATE_EXPRESS_SENT.
     */
    public static final String ORDER_STATE_NO_PAY = "NOT_PAY";
    public static final String ORDER_STATE_PROCESSING = "PROCESSING";
    public static final String ORDER_STATE_EXPRESS_SEND = "EXPRESS_SENT";
    public static final String ORDER_STATE_ERROR = "UN_RECOVERABLE_ERROR";
    public static final String ORDER_STATE_PAY_NOT_UPLOAD = "PAY_NOT_UPLOAD";

    /**
     * Public and mutable: any code can add or overwrite entries, so the mapping holds only until
     * something changes it.
     */
    public static SparseArray<String> TabMap = new SparseArray<String>();

    public static final String TYPEPHONE = "2";

    public static final String TYPEPWERO = "3";

    public static final String PRODUCT_STATE_NOT_UPLOAD = "NOT_UPLOAD";
    public static final String PRODUCT_STATE_PROCESS_PICTURES_SUCCESS = "PROCESS_PICTURES_SUCCESS";
    public static final String PRODUCT_STATE_UPLOAD_SUCCESS = "UPLOAD_SUCCESS";
    public static final String PRODUCT_STATE_SUPPLIER_PROCESSING = "SUPPLIER_PROCESSING";
    public static final String PRODUCT_STATE_EXPRESS_SENT = "EXPRESS_SENT";

    /**
     * Push types 0 to 7 line up with TabMap keys; WEBVIEW (-1) and UPDATE (8) have no entry, so
     * TabMap.get returns null for them.
     */
    public static final int PUSH_TYPE_WEBVIEW = -1;
    public static final int PUSH_TYPE_DRAFT = 0;
    public static final int PUSH_TYPE_CART = 1;
    public static final int PUSH_TYPE_PAYING = 2;
    public static final int PUSH_TYPE_PAID = 3;
    public static final int PUSH_TYPE_HOME = 4;
    public static final int PUSH_TYPE_MAIN = 5;
    public static final int PUSH_TYPE_COUPON = 6;
    public static final int PUSH_TYPE_CUSTOMER_SERVICE = 7;
    public static final int PUSH_TYPE_UPDATE = 8;

    static {
        // Keys here equal PUSH_TYPE_DRAFT through PUSH_TYPE_CUSTOMER_SERVICE, so 6 maps to coupon
        // and 7 to customer service, while TAB_TYPE_LOGIN and TAB_TYPE_ACCOUNT get no key.
        TabMap.put(0, TAB_TYPE_DRAFT);
        TabMap.put(1, TAB_TYPE_CART);
        TabMap.put(2, TAB_TYPE_PAYING);
        TabMap.put(3, TAB_TYPE_PAID);
        TabMap.put(4, TAB_TYPE_HOME);
        TabMap.put(5, TAB_TYPE_MAIN);
        TabMap.put(6, TAB_TYPE_COUPON);
        TabMap.put(7, TAB_TYPE_CUSTOMER_SERVICE);
    }
}
