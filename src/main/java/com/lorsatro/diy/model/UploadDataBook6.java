/*
 * Upload data that adds a page count and cover settings (border side, border font colour and cover
 * type) to the common fields of AbsUploadData. All four fields are marked @Expose, so
 * AbsUploadData.toJson writes them together with the base fields. Each value is stored exactly as
 * its setter receives it, with no checks here.
 */
package com.lorsatro.diy.model;

import com.google.gson.annotations.Expose;

/**
 * PhotoBook 6
 */
public class UploadDataBook6 extends AbsUploadData {
    @Expose
    private int pages;

    @Expose
    private String coverBorderSide;

    @Expose
    private String coverBorderFontColor;

    @Expose
    private int coverType;

    public String getCoverBorderSide() {
        return coverBorderSide;
    }

    public void setCoverBorderSide(String coverBorderSide) {
        this.coverBorderSide = coverBorderSide;
    }

    public String getCoverBorderFontColor() {
        return coverBorderFontColor;
    }

    public void setCoverBorderFontColor(String coverBorderFontColor) {
        this.coverBorderFontColor = coverBorderFontColor;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
