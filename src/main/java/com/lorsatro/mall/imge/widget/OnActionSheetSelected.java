package com.lorsatro.mall.imge.widget;

/**
 * Click on one item of an ActionSheetBuilder sheet. index is the item's position, 0 for the first
 * item added.
 */
public interface OnActionSheetSelected {
	public void onSelected(int index);
}
