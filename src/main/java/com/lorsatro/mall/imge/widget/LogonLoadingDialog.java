/*
 * A loading dialog on the dialogstyle theme that shows the progress_bar layout with a message
 * line. Either setText overload replaces that message, with a string resource or a plain string.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

public class LogonLoadingDialog extends Dialog {
    private View mView;
    private TextView mTextView;

    public LogonLoadingDialog(Context context) {
        super(context, R.style.dialogstyle);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mView = mLayoutInflater.inflate(R.layout.progress_bar, null);
        mTextView = (TextView) mView.findViewById(R.id.notice_tx);
        setContentView(mView);
    }

    public void setText(int resid) {
        // resid must be a valid string resource id.
        mTextView.setText(resid);

    }

    public void setText(String resid) {
        mTextView.setText(resid);

    }

}
