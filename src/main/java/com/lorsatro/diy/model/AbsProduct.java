/*
 * Base type for a saved product design, holding the pid and category that every kind shares while
 * subclasses supply type, title, page count and group name. toJson and fromJson both go through
 * the Gson instance from Settings. fromJson picks the concrete class from the category string, so
 * the category a subclass passes to the constructor is the key that lets its JSON be read back.
 */
package com.lorsatro.diy.model;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.commons.Settings;
import com.lorsatro.diy.design.DesignerCartModel;
import com.lorsatro.diy.pcard.PhotoCard;

public abstract class AbsProduct {

    @Expose
    protected String pid;
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
    /**
     * 商品类别
     */
    @Expose
    protected String mCategory;
    /**
     * 草稿名
     */
    protected String mDraftName;

    /**
     * The category given here is what fromJson later matches, e.g. CustomCase passes "PhoneShell".
     */
    public AbsProduct(final String category) {
        mCategory = category;
    }

    public abstract String getType();

    public abstract void setType(String type);

    public abstract String getMateName();

    public abstract void setMateName(String name);

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setDraftName(String name) {
        mDraftName = name;
    }

    public String getDraftName() {
        return mDraftName;
    }

    public abstract String getProductTitle();

    public abstract int getPageCount();

    public abstract String getmGroupName();

    public static String toJson(AbsProduct product) {
        return Settings.getInstance().getGson().toJson(product);
    }

    /**
     * "PhotoCard" maps to PhotoCard, "PhoneShell" to CustomCase and "DxPhoneShell" to
     * DesignerCartModel. An unknown category gives null, and so does a null category, because the
     * equals call throws inside the try. JSON that Gson cannot parse also gives null, with nothing
     * logged, so callers must check the result.
     */
    public static AbsProduct fromJson(String json, String category) {
        Class<? extends AbsProduct> clazz = null;
        try {
            if (category.equals("PhotoCard")) {
                clazz = PhotoCard.class;
            } else if (category.equals("PhoneShell")) {
                clazz = CustomCase.class;
            } else if (category.equals("DxPhoneShell")) {
                clazz = DesignerCartModel.class;
            }
            if (clazz != null) {
                return Settings.getInstance().getGson().fromJson(json, clazz);
            }
        } catch (Exception e) {

        }
        return null;
    }
}
