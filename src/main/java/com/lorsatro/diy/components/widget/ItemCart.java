/*
 * A vertical row widget for one cart entry. It inflates a layout that holds a detail section and a
 * compact overview section, then adds a 1 dp divider beneath. The owner sets a Handler and the
 * remove mode, then calls bindView with a Cart. bindView picks which section shows, fills the
 * cover, titles, subtitle, count and selection icon, and finishes with updatePrice. Choose, row,
 * share and remove taps are forwarded to the Handler as messages. The minus and plus buttons
 * change the count directly, store it through CartHandler and refresh the price text.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.diy.fragment.CartFragment;
import com.lorsatro.diy.model.Cart;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.DiyPhoneShellDialog;

public class ItemCart extends LinearLayout {

	private Context mContext;
	private Handler mHandler;
	/**
	 * Read only in bindView. True shows the overview with its remove control; false shows the
	 * detail section with the count buttons.
	 */
	private boolean mShowRemove;
	/**
	 * Set by bindView and read by all the click listeners when a tap happens, so they act on
	 * whichever cart was bound last.
	 */
	private Cart mCart;
	/**
	 * The product type read in the last bindView. A null or empty type is replaced with "2" on the
	 * product itself.
	 */
	private String type;
	private View m_vDetail;
	private View m_vOverview;
	private ImageView m_ivCover, m_ivChoose, m_ivOverviewCover;
	private TextView m_tvTitle, m_tvSubTitle, m_tvCount, m_tvShare, m_tvOverviewTitle, m_tvOverviewSubTitle;
	private TextView m_tvSum, m_tvSumTip, m_tvDesc;
	private View m_tvOverviewRemove;
	private ImageView m_tvMinus, m_tvPlus;
	private String mateName;
	
	public ItemCart(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);

		// Inflated with no parent, so the XML root's layout params are ignored; the view gets its
		// params when it is added below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_cart_list, null);
		m_vDetail = view.findViewById(R.id.item_cart_detail);
		m_ivChoose = (ImageView) view.findViewById(R.id.item_cart_choose);
		m_ivCover = (ImageView) view.findViewById(R.id.item_cart_cover);
		m_tvTitle = (TextView) view.findViewById(R.id.item_cart_title);
		m_tvSubTitle = (TextView) view.findViewById(R.id.item_cart_sub_title);
		m_tvMinus = (ImageView) view.findViewById(R.id.item_cart_minus);
		m_tvPlus = (ImageView) view.findViewById(R.id.item_cart_plus);
		m_tvCount = (TextView) view.findViewById(R.id.item_cart_count);
		m_tvShare = (TextView) view.findViewById(R.id.item_cart_share);
		m_tvDesc = (TextView) view.findViewById(R.id.item_cart_desc);
		m_tvSumTip = (TextView) view.findViewById(R.id.item_cart_sum_tip);
		m_tvSum = (TextView) view.findViewById(R.id.item_cart_sum);

		m_vOverview = view.findViewById(R.id.item_cart_overview);
		m_ivOverviewCover = (ImageView) view.findViewById(R.id.item_cart_overview_cover);
		m_tvOverviewTitle = (TextView) view.findViewById(R.id.item_cart_overview_title);
		m_tvOverviewSubTitle = (TextView) view.findViewById(R.id.item_cart_overview_sub_title);
		m_tvOverviewRemove = view.findViewById(R.id.item_cart_overview_remove);

		// The tap does not change the icon here. It only sends MESSAGE_CODE_CHOOSE with the cart
		// name, and the icon is redrawn only by the next bindView.
		m_ivChoose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(CartFragment.MESSAGE_CODE_CHOOSE, mCart.getCartName()));
				}
			}
		});

		// A tap anywhere on the row sends the same choose message as the icon, so both reach the
		// same handler path.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(CartFragment.MESSAGE_CODE_CHOOSE, mCart.getCartName()));
				}
			}
		});

		// Share passes the whole Cart object rather than its name.
		m_tvShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(CartFragment.MESSAGE_CODE_SHARE, mCart));
				}
			}
		});

		m_tvMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never goes below 1 through this button; at 1 the tap does nothing. For
				// example, a count of 3 becomes 2, the label shows "2", CartHandler stores 2 under
				// the cart name, and the total is recomputed.
				if (mCart.getProductCount() > 1) {
					int count = mCart.getProductCount() - 1;
					// The in-memory count must change before updatePrice, because updatePrice
					// reads it from mCart.
					mCart.setProductCount(count);
					m_tvCount.setText(String.valueOf(count));
					CartHandler.updateCartCount(mCart.getCartName(), count);
					updatePrice();
				}
			}
		});

		m_tvPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caps the entry at 10. At 10 the tap is ignored; otherwise the same update
				// sequence as minus runs.
				if (mCart.getProductCount() < 10) {
					int count = mCart.getProductCount() + 1;
					mCart.setProductCount(count);
					m_tvCount.setText(String.valueOf(count));
					CartHandler.updateCartCount(mCart.getCartName(), count);
					updatePrice();
				}
			}
		});

		// This control sits in the overview section, which is visible only when mShowRemove was
		// true at bind time.
		m_tvOverviewRemove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(CartFragment.MESSAGE_CODE_REMOVE, mCart.getCartName()));
				}
			}
		});

		// The row fills the width and wraps its height; a 1 dp line in the app background colour
		// follows as a divider.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, lp);

		ImageView line = new ImageView(mContext);
		line.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
		LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, FastMath.dp2px(1));
		addView(line, lineLp);

	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setShowRemove(boolean showRemove) {
		mShowRemove = showRemove;
	}

	/**
	 * Must run after setShowRemove, since the section choice is made only here. Rebinding is the
	 * only way selection, count or mode changes reach both sections.
	 */
	public void bindView(Cart cart) {
		mCart = cart;
		if (mShowRemove) {
			m_vDetail.setVisibility(View.GONE);
			m_vOverview.setVisibility(View.VISIBLE);
		} else {
			m_vDetail.setVisibility(View.VISIBLE);
			m_vOverview.setVisibility(View.GONE);
		}

		// With a cover, both images show it and a tap on the detail cover opens it in a
		// DiyPhoneShellDialog. Without one, both images fall back to the default icon and the
		// listener is cleared, so a cover-less row does nothing on tap.
		if (mCart.getmCover() != null) {
			m_ivCover.setImageBitmap(mCart.getmCover());
			m_ivOverviewCover.setImageBitmap(mCart.getmCover());
			m_ivCover.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					DiyPhoneShellDialog diyPhoneShellDialog = new DiyPhoneShellDialog(mContext);
					diyPhoneShellDialog.setImage(mCart.getmCover());
					diyPhoneShellDialog.show();
				}
			});
		} else {
			m_ivCover.setImageResource(R.drawable.icon_default);
			m_ivOverviewCover.setImageResource(R.drawable.icon_default);
			m_ivCover.setOnClickListener(null);
		}

		m_tvTitle.setText(cart.getmProduct().getProductTitle());
		m_tvOverviewTitle.setText(cart.getmProduct().getProductTitle());
		// The subtitle depends on category. PhotoCard shows a page count string, PhoneShell shows
		// text chosen by product type, and DxPhoneShell shows a fixed designer case string. Any
		// other category leaves the subtitle empty.
		String content = "";
		String cate = cart.getCategory();
		if (cate.equals("PhotoCard")) {
			content = mContext.getString(R.string.cart_card_page_count, cart.getmProduct().getPageCount());

		} else if (cate.equals("PhoneShell")) {
			
			type = cart.getmProduct().getType();
			if(type == null || TextUtils.isEmpty(type)) // 没有类型时按 "2" 处理
			{
				cart.getmProduct().setPid(cart.getmProduct().getPid());
				// Writes the default back onto the cart's product, so the type stays "2" after
				// this bind.
				cart.getmProduct().setType("2");
				 type = cart.getmProduct().getType();
				Log.d("czh", "type=" + type);
			}
			if (cart.getmProduct().getType().equals("2")) {
				// Type "2" shows the mate name if it is non-empty. For example, a null mate name
				// gives the frosted shell string.
				mateName = cart.getmProduct().getMateName();
				if(mateName != null && !TextUtils.isEmpty(mateName))
				{
				content = cart.getmProduct().getMateName();
				}else{
					content = mContext.getString(R.string.frosted_shell);
				}
				// For PhoneShell types "2" and "3", the title set above is replaced with a trimmed
				// copy. Other types keep the untrimmed title and an empty subtitle.
				m_tvTitle.setText(cart.getmProduct().getProductTitle().trim());
			} else if (cart.getmProduct().getType().equals("3")) {
				// Type "3" shows the product's group name; a null value leaves the TextView empty.
				content = mCart.getmProduct().getmGroupName();
				 Log.d("czh", "购物车===" + content);
				m_tvTitle.setText(cart.getmProduct().getProductTitle().trim());
			}
		} else if (cate.equals("DxPhoneShell")) {
			content = mContext.getString(R.string.cart_designer_case);
		}
		m_tvSubTitle.setText(content);
		m_tvOverviewSubTitle.setText(content);
		m_tvCount.setText(String.valueOf(mCart.getProductCount()));
		if (cart.ismIsSelected()) {
			m_ivChoose.setImageResource(R.drawable.icon_chosen);
		} else {
			m_ivChoose.setImageResource(R.drawable.icon_choice);
		}

		// The price is filled last so it matches the count just shown.
		updatePrice();
	}

	private void updatePrice() {
		// While the price is still being queried, placeholder strings are shown with only the
		// count. Otherwise the unit price, price description and total are shown.
		if (mCart.ismIsQueryPrice()) {
			m_tvDesc.setText(R.string.cart_query_price_ing);
			m_tvSumTip.setText(mContext.getString(R.string.cart_sum_tip_default, mCart.getProductCount()));
			m_tvSum.setText(R.string.cart_sum_default);
		} else {
			String unitPrice = String.valueOf(mCart.getmPrice());
			// Util.formatMomey derives the total from the unit price and the count.
			String totalPrice = String.valueOf(Util.formatMomey(mCart.getmPrice(), mCart.getProductCount()));

			m_tvDesc.setText(mCart.getmPriceDesc());
			m_tvSumTip.setText(mContext.getString(R.string.cart_sum_tip, unitPrice, mCart.getProductCount()));
			// The current currency is prefixed to the total with no separator.
			m_tvSum.setText(new StringBuilder(String.valueOf(Utils.getCurCurrency(mContext))).append(totalPrice)
					.toString());
		}
	}

}
