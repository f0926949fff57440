/*
 * Parses a status, a message and a list of time and text entries from one JSON object; it is not
 * Parcelable.
 */
package com.lorsatro.diy.api.model;

import com.lorsatro.diy.api.JsonHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExpressDetailObj {
    public int mStatus;
    public String mMessage;
    public ArrayList<ExpressData> mData;

    public ExpressDetailObj(JSONObject obj) {
        mStatus = JsonHandler.parseInt(obj, "status");
        mMessage = JsonHandler.parseString(obj, "message");
        // Each element of the data array becomes one ExpressData, kept in array order.
        List<JSONObject> list = JsonHandler.parseList(obj, "data");
        mData = new ArrayList<>();
        for (JSONObject js : list) {
            mData.add(new ExpressData(js));
        }
    }

    /**
     * An inner, non-static class, so each instance holds a reference to an enclosing
     * ExpressDetailObj.
     */
    public class ExpressData {
        public String mTime;
        public String mText;

        public ExpressData(JSONObject obj) {
            mTime = JsonHandler.parseString(obj, "time");
            // The text is taken from the "context" key.
            mText = JsonHandler.parseString(obj, "context");
        }
    }
}
