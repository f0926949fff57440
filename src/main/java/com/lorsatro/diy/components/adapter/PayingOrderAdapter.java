/*
 * Renders orders awaiting payment as ItemPayingOrder rows, giving each row the shared handler
 * before binding its order.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.components.widget.ItemPayingOrder;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;

public class PayingOrderAdapter extends AbsAdapter<OrderQueryData>{
      
    public PayingOrderAdapter(Context context, Handler handler) {
        super(context,handler);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ItemPayingOrder view = (ItemPayingOrder)convertView;
        if(view == null){
            view = new ItemPayingOrder(mContext);
        }
        
        // Set on every bind so a recycled row always carries the adapter's handler, which may be
        // null if none was given.
        view.setHandler(mHandler);
        
        OrderQueryData order = getItem(position);
        view.bindView(order);

        return view;
    }
}
