/*
 * The builder owns one Dialog and the views inflated from action_sheet, all created by builder().
 * setTitle, setCancelable and setCanceledOnTouchOutside must therefore come after builder(), or
 * they meet null fields. Items only collect in sheetItemList until show() turns each one into a
 * row, and the cancel row only dismisses.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices sliding up from the bottom of the screen, with a cancel row under them. Call
 * builder() first; every setter returns this so the calls chain, and show() lays the items out.
 * Clicking an item closes the sheet and then calls its OnActionSheetSelected with its index.
 */
public class ActionSheetBuilder {

	private Context context;
	private Dialog dialog;
	private TextView tv_title;
	private TextView tv_cancel;
	private LinearLayout lay_content;
	/**
	 * Null until the first addSheetItem call. It keeps call order, which is also the index each
	 * item's listener receives.
	 */
	private List<SheetItem> sheetItemList;

	public ActionSheetBuilder(Context context) {
		this.context = context;
	}

	public ActionSheetBuilder builder() {
		// The layout is inflated without a parent, so the sheet's width comes from the window
		// attributes set below.
		View view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
		tv_title = (TextView) view.findViewById(R.id.action_sheet_title);
		tv_cancel = (TextView) view.findViewById(R.id.action_sheet_cancel);
		lay_content = (LinearLayout) view.findViewById(R.id.action_sheet_items);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the sheet; no item listener is called.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.dialogstyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets and MATCH_PARENT width makes the sheet span the
		// full width of the screen's bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetBuilder setTitle(String title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetBuilder setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetBuilder setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * A null color gives SheetColor.Black.
	 */
	public ActionSheetBuilder addSheetItem(String strItem, SheetColor color,
			OnActionSheetSelected listener) {
		// This touches only the list, so items may be added before builder() has run.
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		// With no items, show() still opens the sheet showing only the title and cancel rows.
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		// Clearing first means a second show() on the same builder rebuilds the rows instead of
		// appending duplicates.
		lay_content.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < sheetItemList.size(); i++) {
			// index and listener are copied into finals so each row's click handler keeps its own
			// row's values.
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i);
			final OnActionSheetSelected listener = sheetItem.itemClickListener;

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(context.getResources().getColor(R.color.white));
			textView.setTextColor(sheetItem.color == null ? SheetColor.Black.getColor()
					: sheetItem.color.getColor());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5f));
			// Every row after the first sits 1 px lower, leaving a thin gap between the white rows
			// through which whatever lies behind shows as a divider.
			params.topMargin = i == 0 ? 0 : 1;
			textView.setLayoutParams(params);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The sheet closes before the listener runs, so a listener that opens another
					// dialog does so with this one already dismissed.
					dialog.dismiss();
					if (listener != null) {
						listener.onSelected(index);
					}
				}
			});
			lay_content.addView(textView);
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	/**
	 * Holds the name, color and listener as given to addSheetItem. A null listener makes the row
	 * only close the sheet.
	 */
	private static class SheetItem {
		String name;
		OnActionSheetSelected itemClickListener;
		SheetColor color;

		SheetItem(String name, SheetColor color, OnActionSheetSelected itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}
}
