/*
 * Turns order product entries into ItemOrderProduct rows with model name, description,
 * currency-prefixed unit price, quantity and a thumbnail. The currency is fetched once and cached
 * unless set from outside, an empty description falls back to the frosted-shell string, and a
 * missing thumbnail is replaced by a cover bitmap held in the session.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.components.widget.ItemOrderProduct;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.OrderProductList;
import com.lorsatro.mall.imge.util.Utils;

public class PayProductAdapter extends AbsAdapter<OrderProductList> {
	private Context mContext;
	/**
	 * Null means not yet known; getCurCurrency fills it from Utils on first use and keeps that
	 * value for later rows.
	 */
	private String currency = null;
	private String suTielType;
	private String  subTitle;
	public PayProductAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Calling this before rows are bound makes every price use the given prefix instead of the
	 * looked-up one.
	 */
	public void setCurCurrency(String currency) {
		this.currency = currency;
	}

	private String getCurCurrency() {
		if (currency == null) {
			currency = Utils.getCurCurrency(mContext);
		}
		return currency;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemOrderProduct view = (ItemOrderProduct) convertView;

		if (view == null) {
			view = new ItemOrderProduct(mContext);
		}

		OrderProductList product_list = getItem(position);

		String title = product_list.getModel_name();
		// Stored in a field, so each getView call overwrites the previous row's value.
		subTitle = product_list.getItem_desc();
		Log.d("czh","subTitle==="+subTitle);
		suTielType = product_list.getType();
		// A missing type is written back into the item as "2".
		if (suTielType == null || TextUtils.isEmpty(suTielType)) {
		    product_list.setType("2");
		    suTielType = product_list.getType();
		}
	Log.d("czh","ppsubTitle=="+subTitle);
		Log.d("czh","pptype=="+suTielType);
		Log.d("czh","pptitle=="+title);
		// A null or empty description shows the frosted-shell string instead.
		if (subTitle == null || TextUtils.isEmpty(subTitle)) {
		    subTitle = mContext.getString(R.string.frosted_shell);
		}
		// With prefix ¥, unit price 39 and quantity 3, the row shows "¥39" and "X 3".
		String price = getCurCurrency() + product_list.getUnit_price();
		String count = "X " + product_list.getNum();
		
		if(product_list.getThumbnail() != null) {
		    view.bindView(product_list.getThumbnail(), title, subTitle, price, count);
		    
		} else {
		    // fall back to the cover cached in the session
		    Bitmap cover = Session.getInstance().getCoverThumbnail(product_list.getItem_id());
		    view.bindView(cover, title, subTitle, price, count);
		}
		
		return view;
	}

}
