/*
 * Reads one supported device entry: the machine key used to look up model.json, and one
 * SupportStyle per style_list item in list order. The first PhoneModel constructor turns these
 * into styles.
 */
package com.lorsatro.diy.design;

import com.lorsatro.diy.api.JsonHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SupportModel implements Serializable {
    private static final long serialVersionUID = 10000001L;

    public String mMachine;
    public List<SupportStyle> mSupportStyles;

    public SupportModel(JSONObject json) {
        mMachine = JsonHandler.parseString(json, "machine");
        mSupportStyles = new ArrayList<SupportStyle>();

        List<JSONObject> jsonList =  JsonHandler.parseList(json, "style_list");
        for(JSONObject item : jsonList){
            mSupportStyles.add(new SupportStyle(item));
        }
    }
}
