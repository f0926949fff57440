/*
 * Binds UserMessageResponse items to MyMessageView rows, reusing the passed row when there is one
 * and building a new one otherwise. Before each bind it hands the row the adapter's handler and
 * the current remove flag, so a change made through setShowRemove shows up on rows as they are
 * next bound.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.components.adapter.AbsAdapter;
import com.lorsatro.mall.imge.api.javabeans.UserMessageResponse;
import com.lorsatro.mall.imge.widget.MyMessageView;

public class MyMessageAdapter extends AbsAdapter<UserMessageResponse> {

    private boolean mShowRemove;

    public MyMessageAdapter(Context context, Handler mHandler) {
        super(context, mHandler);
    }

    public void setShowRemove(boolean showRemove) {
        mShowRemove = showRemove;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserMessageResponse data = getItem(position);
        // The cast expects every reused row to be a MyMessageView, which holds as long as this
        // getView is the only source of rows.
        MyMessageView view = (MyMessageView) convertView;
        if (view == null) {
            view = new MyMessageView(mContext);
        }
        view.setHandler(mHandler);
        view.setShowRemove(mShowRemove);
        view.bindView(data);
        return view;
    }
}
