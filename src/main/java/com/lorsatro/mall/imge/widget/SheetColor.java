/*
 * Each constant holds a hex colour string, and getColor parses that string into an Android colour
 * int on every call.
 */
package com.lorsatro.mall.imge.widget;

import android.graphics.Color;

/**
 * Text colour of an action sheet item.
 */
public enum SheetColor {
	Black("#333333"), Blue("#037BFF"), Red("#FD4A2E");

	private String name;

	private SheetColor(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return Color.parseColor(name);
	}
}
