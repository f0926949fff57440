/*
 * Renders drafts as ItemDraft rows, passing each row the handler and remove-control flag and then
 * binding the draft.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatro.diy.components.widget.ItemDraft;
import com.lorsatro.diy.model.Draft;

public class DraftAdapter extends AbsAdapter<Draft> {
    private boolean mShowRemove;

    public DraftAdapter(Context context, Handler handler) {
        super(context, handler);
    }
    
    public void setShowRemove(boolean showRemove) {
        this.mShowRemove = showRemove;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemDraft view = (ItemDraft)convertView;
        if(view == null){
            view = new ItemDraft(mContext);
        }

        Draft draft = getItem(position);
        // Any exception from handler setup or binding is swallowed, so that row keeps whatever
        // content it held before.
        try{
            view.setHandler(mHandler);
            view.setShowRemove(mShowRemove);
            view.bindView(draft);
        }catch(Exception e){

        }
        return view;
    }
}
