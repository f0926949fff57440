/*
 * Reads one supported style entry: the style key into case_style.json and its prices from a nested
 * price object.
 */
package com.lorsatro.diy.design;

import com.lorsatro.diy.api.JsonHandler;

import java.io.Serializable;

import org.json.JSONObject;

class SupportStyle implements Serializable {
    private static final long serialVersionUID = 10000002L;

    public int id;
    public String mStyle;
    public double mOriginalPrice;
    public double mCurrentPrice;
    public double mExtraPrice;

    public SupportStyle(JSONObject json){
        id = JsonHandler.parseInt(json, "id");
        mStyle = JsonHandler.parseString(json, "style");

        JSONObject priceJson = JsonHandler.parseJson(json, "price");

        // Prices are kept as double here, and PhoneModel narrows them to float when it copies them
        // into a Style.
        mOriginalPrice = JsonHandler.parseFloat(priceJson, "original_price");
        mCurrentPrice = JsonHandler.parseFloat(priceJson, "current_price");
        mExtraPrice = JsonHandler.parseFloat(priceJson, "extra_price");
    }
}
