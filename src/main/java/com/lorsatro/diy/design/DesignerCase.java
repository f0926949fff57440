/*
 * Holds a designer case read from JSON through JsonHandler, one public field per key. Prices come
 * from the nested "default_price" object, while priority is read from the top level. Each entry of
 * "supporting_machine_list" becomes one SupportModel. The class is Serializable, so the whole
 * record, including its model list, can be written and read back as one object.
 */
package com.lorsatro.diy.design;

import com.lorsatro.diy.api.JsonHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DesignerCase implements Serializable{

    /**
     * Fixed so serialized instances stay readable as long as this value is unchanged; changing it
     * rejects data written with the old value.
     */
    private static final long serialVersionUID = 10000000L;

    public int id;
    /**
     * Read from the key "categroy".
     */
    public String mCategroy;
    public String mDefaultStyle;
    public String mDefaultMachine;

    public String mName;
    public String mDescription;
    public String mDesignerName;
    public String mDesignerDisplayName;
    public String mDesignerDescription;
    public String mDesignerUrl;

    /**
     * Prices and priority are parsed with parseFloat and widened to double, so they carry float
     * precision.
     */
    public double mOriginalPrice;
    public double mCurrentPrice;
    public double mExtraPrice;
    public double mPriority;

    public String mDesignerIcon;
    public String mImageUrl;
    public String mPreviewUrl;

    public List<SupportModel> mSupportModels;

    /**
     * Parses the string with JsonHandler and delegates to the JSONObject constructor.
     */
    public DesignerCase(String json) {
        this(JsonHandler.parse(json));
    }

    public DesignerCase(JSONObject obj) {
        id = JsonHandler.parseInt(obj, "id");

        mCategroy = JsonHandler.parseString(obj, "categroy");
        mDefaultStyle = JsonHandler.parseString(obj, "default_style");
        mDefaultMachine = JsonHandler.parseString(obj, "default_machine");

        // Name and description fields read the "cn_" keys, and designer name and description read
        // "designer_cn_" keys.
        mName = JsonHandler.parseString(obj, "cn_name");
        mDescription = JsonHandler.parseString(obj, "cn_description");
        mDesignerName = JsonHandler.parseString(obj, "designer_cn_name");
        mDesignerDisplayName = JsonHandler.parseString(obj, "designer_display_name");
        mDesignerDescription = JsonHandler.parseString(obj, "designer_cn_description");
        mDesignerUrl = JsonHandler.parseString(obj, "designer_url");

        // All three prices come from this nested object; priority on the next lines is read from
        // obj itself.
        JSONObject priceobj = JsonHandler.parseJson(obj, "default_price");
        mOriginalPrice = JsonHandler.parseFloat(priceobj, "original_price");
        mCurrentPrice = JsonHandler.parseFloat(priceobj, "current_price");
        mExtraPrice = JsonHandler.parseFloat(priceobj,"extra_price");
        mPriority = JsonHandler.parseFloat(obj, "priority");

        mDesignerIcon = JsonHandler.parseString(obj, "designer_icon");
        mImageUrl = JsonHandler.parseString(obj, "image_url");
        mPreviewUrl = JsonHandler.parseString(obj, "preview_url");

        // A fresh list that gets one SupportModel per entry parseList returns for
        // "supporting_machine_list", in that order.
        mSupportModels = new ArrayList<SupportModel>();
        for(JSONObject model : JsonHandler.parseList(obj, "supporting_machine_list")){
            SupportModel supportModel = new SupportModel(model);
            mSupportModels.add(supportModel);
        }
    }
}
