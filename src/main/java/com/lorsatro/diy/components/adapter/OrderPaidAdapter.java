/*
 * Renders paid orders as ItemOrderPaid rows; each row gets the shared handler and an activity
 * callback alongside its order.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.OrderDetailActivity;
import com.lorsatro.diy.components.widget.ItemOrderPaid;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;

public class OrderPaidAdapter extends AbsAdapter<OrderQueryData> {
    /**
     * Null until setCallback is called; each bind passes the value current at that moment.
     */
    private OrderDetailActivity.Callback callback;

    public OrderPaidAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemOrderPaid view = (ItemOrderPaid) convertView;
        if (view == null) {
            view = new ItemOrderPaid(mContext);
        }

        OrderQueryData order = getItem(position);
        // The handler is set before bindView so it is in place whenever the row is bound.
        view.setHandler(mHandler);
        view.bindView(order, callback);

        return view;
    }

    public void setCallback(OrderDetailActivity.Callback callback) {
        this.callback = callback;
    }
}
