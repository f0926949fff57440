/*
 * Container for StickerViews that keeps one child marked selected and converts its children to and
 * from StickerInfo lists for saving and restoring a layout.
 */
package com.lorsatro.diy.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerLayout extends FrameLayout {

	private View mCurrentSelected;

	public StickerLayout(Context context) {
		this(context, null);
	}

	public StickerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clears the previous selection before marking v, so at most one child tracked here is
	 * selected. v must not be null.
	 */
	public void setCurrentSticker(View v) {
		if (mCurrentSelected != null) {
			mCurrentSelected.setSelected(false);
		}
		mCurrentSelected = v;
		v.setSelected(true);
	}

	/**
	 * Every child must be a StickerView, or the cast throws. The list follows child order.
	 */
	public List<Sticker.StickerInfo> save() {
		List<Sticker.StickerInfo> mList = new ArrayList<Sticker.StickerInfo>();
		for (int i = 0; i < getChildCount(); i++) {
			mList.add(((StickerView) getChildAt(i)).getStickerInfo());
		}
		return mList;
	}

	/**
	 * Appends to the existing children without removing any, so loading twice duplicates stickers.
	 */
	public void load(List<Sticker.StickerInfo> mList, StickerView.OnEditListener listener) {
		for (Sticker.StickerInfo info : mList) {
			StickerView sticker = new StickerView(getContext(), info);
			sticker.setOnEditListener(listener);
			addView(sticker);
		}
	}
}
