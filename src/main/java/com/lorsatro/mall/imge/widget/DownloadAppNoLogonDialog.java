/*
 * A popup dialog with a tips line, a content line and two clickable text views. The one-argument
 * constructor inflates the layout, finds the four text views and makes the dialog the click
 * listener of both buttons. initCommon then fills the texts. Each button click passes the clicked
 * view unchanged to the listener set through setLeaveMeetingDialogListener, which tells the
 * buttons apart by that view.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

public class DownloadAppNoLogonDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private TextView tvTips;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvContent;
    private LeaveMeetingDialogListener onLeaveMeetingDialogListener;

    /**
     * Passes straight to Dialog. Neither this nor the theme constructor inflates the layout, so
     * every view field stays null and initCommon needs the one-argument constructor.
     */
    public DownloadAppNoLogonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DownloadAppNoLogonDialog(Context context, int theme) {
        super(context, theme);
    }

    public DownloadAppNoLogonDialog(Context context) {
        super(context, R.style.dialogstyle);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so the root's own layout_ attributes are dropped
        // and the window decides its size.
        mView = mLayoutInflater.inflate(R.layout.dialog_download_app_nologon, null);
        tvLeft = (TextView) mView.findViewById(R.id.tv_left);
        tvRight = (TextView) mView.findViewById(R.id.tv_right);
        tvTips = (TextView) mView.findViewById(R.id.tv_tips);
        tvContent = (TextView) mView.findViewById(R.id.tv_content);

        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        getWindow().setContentView(mView);
    }

    /**
     * A null text shows as empty, because TextView treats null as an empty string.
     */
    public void initCommon(String tips, String content, String leftTx, String rightTx) {
        tvLeft.setText(leftTx);
        tvRight.setText(rightTx);
        tvContent.setText(content);
        tvTips.setText(tips);
    }

    public void setLeaveMeetingDialogListener(LeaveMeetingDialogListener onLeaveMeetingDialogListener) {
        this.onLeaveMeetingDialogListener = onLeaveMeetingDialogListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and the dialog stays shown, since nothing
        // here dismisses it.
        if (onLeaveMeetingDialogListener != null) {
            onLeaveMeetingDialogListener.onClick(v);
        }
    }

    public interface LeaveMeetingDialogListener {
        public void onClick(View v);
    }
}
