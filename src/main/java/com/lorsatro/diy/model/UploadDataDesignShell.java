/*
 * Upload data that AbsUploadData.fromJson picks for the "DxPhoneShell" category. It adds a style,
 * a machine, a designer photo shell id and a designer name to the base fields. All four are marked
 * @Expose, so toJson writes them alongside the common upload fields.
 */
package com.lorsatro.diy.model;

import com.google.gson.annotations.Expose;

public class UploadDataDesignShell extends AbsUploadData {

    @Expose
    private String style;

    @Expose
    private String machine;

    @Expose
    private int designerPhotoShellId;

    @Expose
    private String designerName;

    public int getDesignerPhotoShellId() {
        return designerPhotoShellId;
    }

    public void setDesignerPhotoShellId(int designerPhotoShellId) {
        this.designerPhotoShellId = designerPhotoShellId;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }
}
