/*
 * Builds a phone case model for the designer from two bundled asset files: model.json supplies the
 * device's name, images, icon and size, and case_style.json supplies the styles that can be
 * applied to it. Styles are collected in a list and, in the same pass, filed into groups keyed by
 * each style's group name, so a style is reachable both by index and through its group. One style
 * is the checked one, tracked by mCheckedStyleIndex, and the current style, its group and the
 * price getters all read from it.
 */
package com.lorsatro.diy.design;

import android.content.Context;

import com.lorsatro.diy.api.JsonHandler;
import com.lorsatro.diy.international.WgcPref;
import com.lorsatro.diy.utils.IOHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class PhoneModel implements Serializable {
    private static final long serialVersionUID = 998271311;

    private String name;
    private String manufacturer;
    /**
     * All styles in load order; mCheckedStyleIndex indexes into this list.
     */
    private List<Style> mStyles;
    private String id;
    private String mask;
    private String background;
    private String effect;
    private String icon;
    private int drawable;
    /**
     * Machine key taken from the SupportModel; it is also the key looked up in model.json.
     */
    private String server_id;

    private List<StyleGroup> mStyleGroups;
    private int height;
    private int width;
    /**
     * Starts at 0, so the first loaded style is the checked one until setDefaultStyle picks
     * another.
     */
    private int mCheckedStyleIndex;

    /**
     * Reads the model fields from model.json under the machine key, then builds one Style per
     * supported entry, with prices taken from the SupportModel.
     */
    public PhoneModel(SupportModel supportModel, Context ctx) {
        server_id = supportModel.mMachine;
        // LinkedHashMap keeps groups in the order their first style appears, e.g. styles A in g1,
        // B in g2 and C in g1 give groups [g1: A, C] and [g2: B].
        LinkedHashMap<String, StyleGroup> mMap = new LinkedHashMap<String, StyleGroup>();
        mStyles = new ArrayList<Style>();

        InputStream inputStream = null;
        try {
            inputStream = ctx.getAssets().open("Templates/Designer/model.json");
            String modellistContent = IOHelper.toString(inputStream);
            JSONObject modellistJson = JsonHandler.parse(modellistContent);
            JSONObject modelJson = JsonHandler.parseJson(modellistJson, supportModel.mMachine);
            name = JsonHandler.parseString(modelJson, "model_name");
            manufacturer = JsonHandler.parseString(modelJson, "manufacturer");
            this.id = JsonHandler.parseString(modelJson, "model_id");
            this.mask = JsonHandler.parseString(modelJson, "mask");
            this.background = JsonHandler.parseString(modelJson, "background");
            this.effect = JsonHandler.parseString(modelJson, "effect");
            this.icon = JsonHandler.parseString(modelJson, "icon");
            // getIdentifier turns the icon name into a drawable resource id and returns 0 when no
            // drawable of that name exists.
            this.drawable = ctx.getResources().getIdentifier(icon,"drawable", ctx.getPackageName());

            JSONObject sizeJson = JsonHandler.parseJson(modelJson, "model_size");
            this.width = JsonHandler.parseInt(sizeJson, "width");
            this.height = JsonHandler.parseInt(sizeJson, "height");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The stream variable is reused; the first stream was already closed in the finally block
        // above.
        try {
            inputStream = ctx.getAssets().open("Templates/Designer/case_style.json");
            String styleContent = IOHelper.toString(inputStream);
            JSONObject styleJson = JsonHandler.parse(styleContent);
            JSONObject stylelistJson = JsonHandler.parseJson(styleJson, "style");
            for (int i = 0; i < supportModel.mSupportStyles.size(); i++) {
                SupportStyle mSupportStyle = supportModel.mSupportStyles.get(i);
                JSONObject styleitemJson = JsonHandler.parseJson(stylelistJson, mSupportStyle.mStyle);
                Style style = new Style(styleitemJson);
                // Prices arrive as doubles and are narrowed to float here.
                style.setExtraPrice((float) mSupportStyle.mExtraPrice);
                style.setOriginalPrice((float) mSupportStyle.mOriginalPrice);
                style.setCurrentPrice((float) mSupportStyle.mCurrentPrice);

                mStyles.add(style);
                // A group is built only the first time its name is seen; later styles of the same
                // group are added to that existing instance.
                if (mMap.containsKey(style.getGroup()) == false) {
                    StyleGroup group = new StyleGroup(styleJson, style.getGroup());
                    mMap.put(style.getGroup(), group);
                }
                StyleGroup group = mMap.get(style.getGroup());
                group.addStyle(style);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.mStyleGroups = new ArrayList<StyleGroup>(mMap.values());
        // Checks the style at index 0, so at least one style must have loaded, or get throws
        // IndexOutOfBoundsException.
        this.mStyles.get(mCheckedStyleIndex).setChecked(true);
    }

    /**
     * Builds only the style list and groups from a list of style keys, so fields read from
     * model.json in the other constructor, such as name, mask and size, stay at their defaults.
     * Prices come from WgcPref, keyed by each style's id.
     */
    public PhoneModel(List<String> stylelist, Context ctx) {
        mStyles = new ArrayList<Style>();
        LinkedHashMap<String, StyleGroup> mMap = new LinkedHashMap<String, StyleGroup>();
        InputStream inputStream = null;
        try {
            inputStream = ctx.getAssets().open("Templates/Designer/case_style.json");
            String styleContent = IOHelper.toString(inputStream);
            JSONObject styleJson = JsonHandler.parse(styleContent);
            JSONObject stylelistJson = JsonHandler.parseJson(styleJson, "style");

            for (String styleStr : stylelist) {
                JSONObject styleobj = JsonHandler.parseJson(stylelistJson, styleStr);
                Style style = new Style(styleobj);

                style.setExtraPrice(WgcPref.getStyleExtraPrice(style.getId()));
                style.setOriginalPrice(WgcPref.getStyleOriginalPrice(style.getId()));
                style.setCurrentPrice(WgcPref.getStyleCurrentPrice(style.getId()));

                mStyles.add(style);

                if (mMap.containsKey(style.getGroup()) == false) {
                    StyleGroup group = new StyleGroup(styleJson, style.getGroup());
                    mMap.put(style.getGroup(), group);
                }

                StyleGroup group = mMap.get(style.getGroup());
                group.addStyle(style);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Same rule as the other constructor: the first style is checked, and an empty list makes
        // get throw.
        mStyles.get(mCheckedStyleIndex).setChecked(true);
        this.mStyleGroups = new ArrayList<StyleGroup>(mMap.values());
    }

    public Style getCurrentStyle() {
        return mStyles.get(mCheckedStyleIndex);
    }

    /**
     * Checks the style whose id equals defaultStyle and unchecks every other one. If no id
     * matches, the index stays 0 and the step after the loop checks the first style, so a match at
     * index 0 and no match both leave the first style checked. For ids [a, b, c], "b" gives index
     * 1 and "x" gives index 0.
     */
    public void setDefaultStyle(String defaultStyle) {
        mCheckedStyleIndex = 0;
        for (int i = 0; i < mStyles.size(); i++) {
            Style mStyle = mStyles.get(i);
            if (mStyle.getId().equals(defaultStyle)) {
                mStyle.setChecked(true);
                mCheckedStyleIndex = i;
            } else {
                mStyle.setChecked(false);
            }
        }
        if (mCheckedStyleIndex == 0) {
            mStyles.get(0).setChecked(true);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public List<StyleGroup> getStyleGroups() {
        return mStyleGroups;
    }

    public StyleGroup getCurrentStyleGroup() {
        // List.contains uses equals, which Style does not override, so this finds the group
        // holding this exact instance; if no group holds it, the first group is returned.
        for (StyleGroup group : mStyleGroups) {
            if (group.contains(getCurrentStyle())) {
                return group;
            }
        }
        return mStyleGroups.get(0);
    }

    /**
     * The price getters delegate to the checked style, so their results change when
     * setDefaultStyle moves the index.
     */
    public float getOriginalPrice() {
        return getCurrentStyle().getOriginalPrice();
    }

    public float getCurrentPrice() {
        return getCurrentStyle().getCurrentPrice();
    }

    public float getExtraPrice() {
        return getCurrentStyle().getExtraPrice();
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Mask, background and effect names are stored bare and prefixed with the designer mask folder
     * when read, e.g. a mask of "m.png" gives "Templates/Designer/mask/m.png".
     */
    public String getMask() {
        return "Templates/Designer/mask/"+mask;
    }

    public String getBackground() {
        return "Templates/Designer/mask/"+background;
    }

    public String getEffect() {
        return "Templates/Designer/mask/"+effect;
    }

    public String getId() {
        return id;
    }

    public String getServerId() {
        return server_id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
