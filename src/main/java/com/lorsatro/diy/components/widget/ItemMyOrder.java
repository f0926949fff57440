/*
 * A card for one order in an order list. It shows the order number with a copy action, the payment
 * state, the total price and a nested list of product rows, followed by a 10 dp gap in the app
 * background colour. bindView fills all of these from an OrderQueryData. Each call rebuilds the
 * product list by removing the old children and adding one ItemOrderProduct per product entry.
 */
package com.lorsatro.diy.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.OrderProductList;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.util.ToastMaster;

public class ItemMyOrder extends LinearLayout {
	private Context mContext;

	private TextView m_tvOrderId, m_tvPrice, m_tvPay, m_tvOrdeCopy;
	private LinearLayout m_llProductList;
	private OrderQueryData productData;

	public ItemMyOrder(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);

		View view = LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
		m_tvOrderId = (TextView) view.findViewById(R.id.item_paying_order_id);
		m_tvOrdeCopy = (TextView) view.findViewById(R.id.item_paying_order_copy);
		m_llProductList = (LinearLayout) view.findViewById(R.id.item_paying_order_product_list);
		m_tvPrice = (TextView) view.findViewById(R.id.item_paying_order_price);
		m_tvPay = (TextView) view.findViewById(R.id.item_paying_order_pay);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, lp);

		ImageView line = new ImageView(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
		LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, FastMath.dp2px(10));
		addView(line, lineLp);
	}

	public void bindView(OrderQueryData product_data) {

		productData = product_data;
		// The listener reads the productData field, so it copies the number of the most recently bound
		// order. It copies getOrder_no(), the same value the label shows.
		m_tvOrdeCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.copyToClipboard(productData.getOrder_no());
				ToastMaster.showMiddleToastLong(mContext, R.string.order_copy_orderid);
			}
		});

		// 支付未完成
		if (product_data.getState().equals("CREATED")) {
			m_tvPay.setText(mContext.getString(R.string.diy_order_unpay));
		} // 表示订单已处于运输中状态
		else if (product_data.getState().equals("SHIPPING")) {
			m_tvPay.setText(mContext.getString(R.string.diy_order_express));
		} else {
			// Any state other than CREATED or SHIPPING, including unrecognised ones, shows the
			// paid text.
			m_tvPay.setText(mContext.getString(R.string.diy_order_paid));
		}
		m_tvOrderId.setText(mContext.getString(R.string.order_id, product_data.getOrder_no()));
		// The currency is prefixed, with a space, only when it is non-empty. For example, currency
		// "USD" and price "30" give "USD 30", while an empty currency gives "30".
		m_tvPrice.setText(TextUtils.isEmpty(product_data.getCurrency()) ? product_data.getPrice() : product_data
				.getCurrency() + " " + product_data.getPrice());
		// Old product rows are removed first; without this, rebinding would stack rows from
		// earlier orders.
		m_llProductList.removeAllViews();
		for (OrderProductList product : product_data.getProduct_list()) {
			ItemOrderProduct itemProduct = new ItemOrderProduct(mContext);
			String producturl = product.getThumbnail();
			String title = product.getModel_name();
			// The model id is passed as the product row's subtitle.
			String subTitle = product.getModel_id();
			// Unit prices use the order's currency with the same prefix rule as the total.
			String s = TextUtils.isEmpty(product_data.getCurrency()) ? product.getUnit_price() : product_data
					.getCurrency() + " " + product.getUnit_price();
			// The quantity is shown as X followed by the number; for example, 2 gives "X2".
			String count = "X" + product.getNum();
			itemProduct.bindView(producturl, title, subTitle, s, count);
			m_llProductList.addView(itemProduct);
		}
	}

}
