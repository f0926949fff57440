/*
 * A list row that shows a user message's title and a state icon. bindView attaches the message and
 * picks the icon. In remove mode, the icon reflects the message's selected flag; otherwise it
 * reflects the message's state. Tapping the row flips a local flag, writes that flag into the
 * message, updates the icon and, if a Handler is set, posts the message to it. setShowRemove
 * should be called before bindView, because bindView reads the mode.
 */
package com.lorsatro.mall.imge.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.MyMessageActivity;
import com.lorsatro.mall.imge.api.javabeans.UserMessageResponse;

public class MyMessageView extends LinearLayout {

    private TextView title;
    private ImageView imageView;
    private UserMessageResponse mUserMessage;
    private boolean mShowRemove;
    /**
     * Changed only by setmEdit and by clicks; bindView does not set it from the message.
     */
    private boolean mEdit;
    private Context mContext;
    private Handler mHandler;

    public MyMessageView(Context context) {
        super(context);
        init(context);
    }
    
    public void setShowRemove(boolean mShowRemove) {
        this.mShowRemove = mShowRemove;
    }

    public void setmEdit(boolean mEdit) {
        this.mEdit = mEdit;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    private void init(Context context)
    {
        this.mContext = context;
        // Inflated without a parent, then added to this layout at full width and wrapped height
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_message_list, null);
        title = (TextView) view.findViewById(R.id.message_title_tv);
        imageView = (ImageView) view.findViewById(R.id.choose_state_iv);
        
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mEdit = !mEdit;
                // Relies on bindView having stored a message.
                mUserMessage.setSlected(mEdit);

                // Outside remove mode, a click always shows my_message_06, the same icon bindView
                // uses for a non-zero state.
                if (mShowRemove) {
                    if (mEdit) {
                        imageView.setBackgroundResource(R.drawable.my_message_edit_03);
                    } else {
                        imageView.setBackgroundResource(R.drawable.my_message_edit_06);
                    }
                } else {
                    imageView.setBackgroundResource(R.drawable.my_message_06);
                }

                if (mHandler != null) {
                    // Sent on every click in either mode: what is MESSAGE_CODE_REMOVE and obj is
                    // the bound message.
                    mHandler.sendMessage(mHandler.obtainMessage(MyMessageActivity.MESSAGE_CODE_REMOVE, mUserMessage));
                }
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(view, lp);
    }

    public void bindView(UserMessageResponse userMessage)
    {
            mUserMessage = userMessage;
            title.setText(userMessage.getTitle());

            if (mShowRemove) {
                if (userMessage.isSlected()) {
                    imageView.setBackgroundResource(R.drawable.my_message_edit_03);
                } else {
                    imageView.setBackgroundResource(R.drawable.my_message_edit_06);
                }
            } else {
                // State 0 shows my_message_03; any other state shows my_message_06.
                if (userMessage.getState() == 0) {
                    imageView.setBackgroundResource(R.drawable.my_message_03);
                } else {
                    imageView.setBackgroundResource(R.drawable.my_message_06);
                }
            }
    }

}
