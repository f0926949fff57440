/*
 * Renders cart entries as ItemCart rows, giving each row the adapter's handler and the current
 * remove-control flag before binding the entry.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.components.widget.ItemCart;
import com.lorsatro.diy.model.Cart;

public class CartAdapter extends AbsAdapter<Cart> {
    /**
     * Whether rows show a remove control; it is read in getView, so a change shows only on rows
     * bound afterwards.
     */
    private boolean mShowRemove;

    public CartAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    public void setShowRemove(boolean showRemove) {
        this.mShowRemove = showRemove;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCart view = (ItemCart)convertView;
        if(view == null){
            view = new ItemCart(mContext);
        }

        // Set on every bind because a recycled row may have been bound under an earlier flag.
        view.setHandler(mHandler);
        view.setShowRemove(mShowRemove);

        Cart cart = getItem(position);
        view.bindView(cart);

        return view;
    }
}
