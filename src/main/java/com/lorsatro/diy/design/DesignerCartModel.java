package com.lorsatro.diy.design;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.model.AbsProduct;

/**
 * A designer's phone case put in the cart, category "DxPhoneShell". It is priced by style and
 * designer case id instead of by pid, and its cover is saved as given, with no photos of its own.
 * The fields carry what UploadDataDesignShell sends for it.
 */
public class DesignerCartModel extends AbsProduct {

    /**
     * DesignerCase.id.
     */
    @Expose
    private int designerPhotoShellId;

    /**
     * Style id.
     */
    @Expose
    private String style;

    /**
     * Server id of the phone model.
     */
    @Expose
    private String machine;

    @Expose
    private String designerName;

    @Expose
    private String title;

    public DesignerCartModel() {
        super("DxPhoneShell");
    }

    public String getStyle() {
        return style;
    }

    public int getDesignerPhotoShellId() {
        return designerPhotoShellId;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setType(String type) {

    }

    @Override
    public String getMateName() {
        return null;
    }

    @Override
    public void setMateName(String name) {

    }

    @Override
    public String getProductTitle() {
        return title;
    }

    /**
     * One case, one page.
     */
    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public String getmGroupName() {
        return null;
    }
}
