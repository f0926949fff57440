/*
 * Base type for the data sent with an upload: cover name, upload category, item id, bucket and
 * image file names, all marked @Expose and written by toJson through the Gson from Settings.
 * Subclasses add fields for each product kind. fromJson picks the subclass from the same category
 * strings that AbsProduct.fromJson uses.
 */
package com.lorsatro.diy.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.commons.Settings;

import java.util.ArrayList;

public abstract class AbsUploadData {
    /**
     * 封面
     */
    @Expose
    protected String coverName;

    /**
     * 上传类别
     * */
    @Expose
    protected String itemCategory;

    @Expose
    protected String itemId;

    @Expose
    protected String bucket;

    /**
     * The setter stores the caller's list itself, so later changes the caller makes to that list
     * show up here.
     */
    @Expose
    protected ArrayList<String> imageFileNames;

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }


    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public ArrayList<String> getImageFileNames() {
        return imageFileNames;
    }

    public void setImageFileNames(ArrayList<String> imageFileNames) {
        this.imageFileNames = imageFileNames;
    }

    public static String toJson(AbsUploadData data) {
        return Settings.getInstance().getGson().toJson(data);
    }

    /**
     * "PhotoCard" maps to UploadDataCard, "PhoneShell" to UploadDataShell and "DxPhoneShell" to
     * UploadDataDesignShell. An unknown category returns null without logging. A parse error, or a
     * null category, is logged under the tag "AbsUploadData" and also yields null.
     */
    public static AbsUploadData fromJson(String json, String category) {
        Class<? extends AbsUploadData> clazz = null;
        try {
            if (category.equals("PhotoCard")) {
                clazz = UploadDataCard.class;
            } else if (category.equals("PhoneShell")) {
                clazz = UploadDataShell.class;
            } else if (category.equals("DxPhoneShell")) {
                clazz = UploadDataDesignShell.class;
            }
            if (clazz != null) {
                return Settings.getInstance().getGson()
                        .fromJson(json, clazz);
            }
        } catch (Exception e) {
            Log.e("AbsUploadData", e.toString(), e);
        }
        return null;
    }
}
