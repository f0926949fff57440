/*
 * Turns cart entries into order product rows showing cover, title, a subtitle chosen by category,
 * a currency-prefixed price and a quantity. PhotoCard shows a page-count string, PhoneShell picks
 * its subtitle by product type, DxPhoneShell shows a fixed designer-case string, and any other
 * category gets an empty subtitle.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.components.widget.ItemOrderProduct;
import com.lorsatro.diy.model.Cart;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.Utils;

public class OrderProductAdapter extends AbsAdapter<Cart> {
	/**
	 * Hides the inherited field but is set to the same context in the constructor.
	 */
	private Context mContext;
	private String mateName;
	private String type;
	public OrderProductAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemOrderProduct view = (ItemOrderProduct) convertView;

		if (view == null) {
			view = new ItemOrderProduct(mContext);
		}

		Cart cart = getItem(position);

		String title = cart.getmProduct().getProductTitle();
		String subTitle = "";
		String category = cart.getCategory();
		if (category.equals("PhotoCard")) {
		    subTitle = mContext.getString(R.string.cart_card_page_count, cart.getmProduct().getPageCount());

		} else if (category.equals("PhoneShell")) {
		    type = cart.getmProduct().getType();
		// Writes "2" back into the cart's product, so the type stays "2" after this row is drawn.
		if (type == null || TextUtils.isEmpty(type)) {
		    // missing type defaults to "2"
		    cart.getmProduct().setType("2");
		    
		    type = cart.getmProduct().getType();
		}
			
			// Type "2" shows the trimmed material name, or the frosted-shell string when no name
			// is set; type "3" shows the group name; other types keep an empty subtitle.
			if (type.equals("2")) {
	            mateName = cart.getmProduct().getMateName();
	            
				if(mateName == null || TextUtils.isEmpty(mateName)) {
					subTitle = mContext.getString(R.string.frosted_shell);
				} else {
				    subTitle = mateName.trim();
				}
			
			} else if (type.equals("3")) {
			    
				subTitle = cart.getmProduct().getmGroupName();
				
			}
			
		} else if (category.equals("DxPhoneShell")) {
		    subTitle = mContext.getString(R.string.cart_designer_case);
		    
		}
		// If the currency prefix were ¥ and the cart price 39, this yields "¥39"; a count of 2
		// becomes "X 2".
		String price = Utils.getCurCurrency(mContext) + cart.getmPrice();
		String count = "X " + cart.getProductCount();

		view.bindView(cart.getmCover(), title, subTitle, price, count);

		return view;
	}

}
