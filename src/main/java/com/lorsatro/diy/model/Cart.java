/*
 * Cart entry that mixes two kinds of state. Category, photo names, product count, cart name and
 * cover name are marked @Expose and pass through the Gson from Settings in toJSON and fromJSON.
 * The cover bitmap, selection and price fields, product, upload flag and file URL carry no @Expose
 * mark and are filled through setters after the entry is built. The class is Serializable, so
 * every field it holds takes part in Java serialization.
 */
package com.lorsatro.diy.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.commons.Settings;

import java.io.Serializable;
import java.util.ArrayList;

public class Cart implements Serializable {
    @Expose
    private String category;
    @Expose
    private ArrayList<String> photoNames;
    @Expose
    private int productCount;
    @Expose
    private String cartName;
    @Expose
    private String coverName;
    /**
     * Cover image held in memory, separate from the exposed coverName string; nothing here keeps
     * the two in step.
     */
    private Bitmap mCover;
    private boolean mIsSelected;
    private boolean mIsQueryPrice;
    /**
     * The price and its description text are both set from outside; neither is derived from the
     * other here.
     */
    private float mPrice;
    private String mPriceDesc;

    private AbsProduct mProduct;
    /**
     * Starts false and changes only through setIsupload.
     */
    private boolean isupload = false;
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isIsupload() {
        return isupload;
    }

    public void setIsupload(boolean isupload) {
        this.isupload = isupload;
    }

    public String getCartName() {
        return cartName;
    }

    public void setCartName(String cartName) {
        this.cartName = cartName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public static String toJSON(Cart order) {
        return Settings.getInstance().getGson().toJson(order);
    }

    /**
     * When Gson throws, the exception is logged at debug level under the tag "Cart" and null is
     * returned, so callers must check for null.
     */
    public static Cart fromJSON(String json) {
        Cart cart = null;
        try {
            cart = Settings.getInstance().getGson()
                    .fromJson(json, Cart.class);
        } catch (Exception e) {
            Log.d("Cart", e.toString(), e);
        }
        return cart;
    }

    public AbsProduct getmProduct() {
        return mProduct;
    }

    public void setmProduct(AbsProduct mProduct) {
        this.mProduct = mProduct;
    }

    public Bitmap getmCover() {
        return mCover;
    }

    public void setmCover(Bitmap mCover) {
        this.mCover = mCover;
    }


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<String> getPhotoNames() {
        return photoNames;
    }

    public void setPhotoNames(ArrayList<String> photoNames) {
        this.photoNames = photoNames;
    }


    public boolean ismIsSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public boolean ismIsQueryPrice() {
        return mIsQueryPrice;
    }

    public void setmIsQueryPrice(boolean mIsQueryPrice) {
        this.mIsQueryPrice = mIsQueryPrice;
    }

    public float getmPrice() {
        return mPrice;
    }

    public void setmPrice(float mPrice) {
        this.mPrice = mPrice;
    }

    public String getmPriceDesc() {
        return mPriceDesc;
    }

    public void setmPriceDesc(String mPriceDesc) {
        this.mPriceDesc = mPriceDesc;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

}
