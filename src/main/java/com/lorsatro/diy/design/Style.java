/*
 * Holds one case style read from an entry of case_style.json: its id, display name, group key,
 * colors and image paths. It also holds prices and a checked flag, which the owning PhoneModel
 * fills in after construction.
 */
package com.lorsatro.diy.design;

import android.graphics.Color;

import com.lorsatro.diy.api.JsonHandler;

import java.io.Serializable;

import org.json.JSONObject;

public class Style implements Serializable {
    private static final long serialVersionUID = 998271313;
    private String name;
    private String id;
    private String group;
    private String color;
    private String img;
    /**
     * The three prices stay 0 until PhoneModel sets them.
     */
    private float extraPrice;
    private float originalPrice;
    private float currentPrice;
    /**
     * Set by PhoneModel so that the selected style of a model is marked as checked.
     */
    private boolean mChecked;
    private String renderColor;
    private String thumb;
    private String thumbname;

    public Style(JSONObject json) {
        id = JsonHandler.parseString(json, "id");
        name = JsonHandler.parseString(json, "name");
        color = JsonHandler.parseString(json, "color");
        renderColor = JsonHandler.parseString(json, "render_color");
        img = "assets://Templates/Designer/img/"+JsonHandler.parseString(json, "img");
        group = JsonHandler.parseString(json, "group");
        thumb = "assets://Templates/Designer/img/"+JsonHandler.parseString(json, "thumb");
        thumbname = JsonHandler.parseString(json, "thumbname");
    }

    /**
     * The color string is parsed on every call rather than stored as an int; Color.parseColor
     * throws IllegalArgumentException for a string it cannot read.
     */
    public int getColor() {
        return Color.parseColor(color);
    }

    public String getName() {
        return name;
    }
    public void setName(String name){
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getExtraPrice() {
        return extraPrice;
    }

    public void setExtraPrice(float extraPrice) {
        this.extraPrice = extraPrice;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean check) {
        mChecked = check;
    }

    /**
     * Parsed the same way as getColor, from the render_color string.
     */
    public int getRenderColor(){
        return Color.parseColor(renderColor);
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumbname() {
        return thumbname;
    }
}
