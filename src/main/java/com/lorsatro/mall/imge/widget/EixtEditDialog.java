/*
 * A dialog with three clickable text views on the dialogstyle theme. The one-argument constructor
 * inflates the layout and makes the dialog the click listener of all three. onClick hands the
 * clicked view to the listener from setLeaveMeetingDialogListener, so the caller decides by view
 * what each choice does and when to dismiss.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatro.diy.components.widget.CircleProgressBar;
import com.lorsatro.mall.imge.R;

public class EixtEditDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private LeaveMeetingDialogListener onLeaveMeetingDialogListener;
    TextView tx_canle;
    TextView tx_save_quit;
    TextView tx_no_save_quit;
    CircleProgressBar mProgressBar;
    Button mRightButton;

    /**
     * Only the one-argument constructor inflates the layout. This one and the theme constructor
     * leave every view field null.
     */
    public EixtEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public EixtEditDialog(Context context, int theme) {
        super(context, theme);
    }

    public EixtEditDialog(Context context) {
        super(context, R.style.dialogstyle);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // With no parent view, the root's layout_ attributes are ignored and the window sizes the
        // content.
        mView = mLayoutInflater.inflate(R.layout.exit_edit_dialog, null);
        tx_save_quit = (TextView) mView.findViewById(R.id.tx_save_quit);
        tx_no_save_quit = (TextView) mView.findViewById(R.id.tx_no_save_quit);
        tx_canle = (TextView) mView.findViewById(R.id.tx_canle);

        // All three views share one handler, so the listener must check which view was clicked.
        tx_canle.setOnClickListener(this);
        tx_save_quit.setOnClickListener(this);
        tx_no_save_quit.setOnClickListener(this);
        getWindow().setContentView(mView);
    }

    /**
     * The maximum is set before the progress, so index is measured against the new total. For
     * example, total 10 and index 4 shows four tenths.
     */
    public void setProressBar(int total, int index) {
        mProgressBar.setMaxProgress(total);
        mProgressBar.setProgress(index);
    }

    public void initCommon(String describe, String leftTx, String rightTx, int id) {

    }

    public void setLeaveMeetingDialogListener(LeaveMeetingDialogListener onLeaveMeetingDialogListener) {
        this.onLeaveMeetingDialogListener = onLeaveMeetingDialogListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored and the dialog remains open.
        if (onLeaveMeetingDialogListener != null) {
            onLeaveMeetingDialogListener.onClick(v);
        }
    }

    public interface LeaveMeetingDialogListener {
        public void onClick(View v);
    }
}
