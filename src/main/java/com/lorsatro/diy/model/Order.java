/*
 * An order holds an id and a list of products. Each Product holds an id, cart and cover names and
 * a list of upload data, all public, with the lists created empty.
 */
package com.lorsatro.diy.model;

import java.util.ArrayList;

public class Order {
    public int mOrderId;
    public ArrayList<Product> mProduct = new ArrayList<Product>();

    public ArrayList<Product> getmProduct() {
        return mProduct;
    }

    @Override
    public String toString() {
        // ArrayList.toString calls each Product's toString, and Product has no override, so
        // entries print as class name and hash.
        return "Order [mOrderId=" + mOrderId + ", mProduct=" + mProduct + "]";
    }

    public static class Product {
        public int mProductId;
        public String mCartName;
        public String mCoverName;
        public ArrayList<AbsUploadData> mUploadDatas = new ArrayList<AbsUploadData>();

        public ArrayList<AbsUploadData> getmUploadDatas() {
            return mUploadDatas;
        }

    }
}
