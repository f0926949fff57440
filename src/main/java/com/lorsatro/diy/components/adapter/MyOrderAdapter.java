/*
 * Renders each queried order as an ItemMyOrder row, reusing a recycled row when one is supplied.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.components.widget.ItemMyOrder;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;

public class MyOrderAdapter extends AbsAdapter<OrderQueryData> {
    
    public MyOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // The cast requires that any convertView handed back is an ItemMyOrder made by this
        // adapter.
        ItemMyOrder view = (ItemMyOrder)convertView;
        if(view == null){
            view = new ItemMyOrder(mContext);
        }
        
        OrderQueryData order = getItem(position);
        view.bindView(order);

        return view;
    }
}
