/*
 * Renders OrderObj entries as ItemOrder rows, binding each order together with a fragment callback
 * set from outside.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.api.model.OrderObj;
import com.lorsatro.diy.components.widget.ItemOrder;
import com.lorsatro.diy.fragment.OrderFragment;

public class OrderAdapter extends AbsAdapter<OrderObj> {
    /**
     * Stays null until setCallback is called, and is passed to each row as it stands.
     */
    private OrderFragment.Callback callback;

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemOrder view = (ItemOrder) convertView;

        if (view == null) {
            view = new ItemOrder(mContext);
        }

        OrderObj order = getItem(position);
        view.bindView(order, callback);

        return view;
    }

    /**
     * Rows already bound keep the old callback until they are bound again.
     */
    public void setCallback(OrderFragment.Callback callback) {
        this.callback = callback;
    }
}
