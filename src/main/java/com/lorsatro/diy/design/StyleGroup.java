/*
 * Groups the styles that share a group key, together with the group's name, image, material text
 * and info images read from the style_group section of case_style.json.
 */
package com.lorsatro.diy.design;

import com.lorsatro.diy.api.JsonHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StyleGroup implements Serializable {
    private static final long serialVersionUID = 998271312;
    private String name;
    private List<Style> mStyles;
    private String img;
    private String material;
    private String other;
    private List<String> infoimgs;
    /**
     * json is the root of case_style.json, not the group's own entry; the group key selects the
     * entry under style_group. The style list starts empty and is filled by PhoneModel through
     * addStyle.
     */
    public StyleGroup(JSONObject json, String group) {
        JSONObject styleGroups = JsonHandler.parseJson(json, "style_group");
        JSONObject groupJson = JsonHandler.parseJson(styleGroups, group);
        name = JsonHandler.parseString(groupJson,"name");
        img = JsonHandler.parseString(groupJson, "img");
        material = JsonHandler.parseString(groupJson, "material");
        other = JsonHandler.parseString(groupJson, "other");
        infoimgs = JsonHandler.parseStringList(groupJson, "infoimgs");
        mStyles = new ArrayList<Style>();
    }

    public void addStyle(Style style) {
        mStyles.add(style);
    }

    public List<String> getColorImageUrl(){
        List<String> urls = new ArrayList<String>();
        for (String color : infoimgs) {
            String url = "assets://Templates/Designer/img/" + color;
            urls.add(url);
        }

        return urls;
    }

    public String getName() {
        return name;
    }

    public Style getStyleAtPosition(int position) {
        return mStyles.get(position);
    }

    public int getStyleLength() {
        return mStyles.size();
    }

    /**
     * Compares with equals, which for Style is identity, since Style does not override it.
     */
    public boolean contains(Style style) {
        return mStyles.contains(style);
    }
}
