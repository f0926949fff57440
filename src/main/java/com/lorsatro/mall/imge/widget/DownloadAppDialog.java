/*
 * Promo dialog inflated from dialog_download_app, showing an app's title, description, icon and a
 * score, with one get button. initCommon fills every view and formats the score into two string
 * resources, and the button click is forwarded to a DialogListener. Only the single-argument
 * constructor inflates the views and keeps the context, so initCommon needs a dialog built that
 * way.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.R;

public class DownloadAppDialog extends Dialog implements View.OnClickListener{
    private View mView;
    private DialogListener onLeaveDialogListener;
    /**
     * Shared Universal Image Loader instance, used for the app icon.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private TextView tvAppTitle;
    private TextView tvTitleScore;
    private TextView tvBtnGet;
    private TextView tvAppContent;
    private ImageView ivApp;
    public DownloadAppDialog(Context context){
        super(context,R.style.dialogstyle);
        this.context=context;
        mView= LayoutInflater.from(context).inflate(R.layout.dialog_download_app, null);
        tvAppContent= (TextView) mView.findViewById(R.id.tv_app_content);
        tvAppTitle = (TextView) mView.findViewById(R.id.tv_app_title);
        tvTitleScore = (TextView) mView.findViewById(R.id.tv_title_score);
        tvBtnGet = (TextView) mView.findViewById(R.id.tv_button_score);
        ivApp = (ImageView) mView.findViewById(R.id.iv_app_img);
        // Only the get button is wired to onClick; other views in the layout send nothing to the
        // listener.
        tvBtnGet.setOnClickListener(this);
        getWindow().setContentView(mView);
    }

    public DownloadAppDialog(Context context, int theme) {
		super(context, theme);
	}
	public DownloadAppDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}
    public void initCommon(String appTitle, String appContent,int score, String url) {
        tvAppTitle.setText(appTitle);
        tvAppContent.setText(appContent);
        // The score goes through getString with format arguments, so each resource needs a
        // matching placeholder; the same number appears on both the button and the title.
        tvBtnGet.setText(context.getString(R.string.download_logon_btn,score));
        tvTitleScore.setText(context.getString(R.string.download_logon_title_middle, score));
        // A null or empty URL skips the load and leaves whatever the ImageView shows.
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, ivApp);
        }


    }
	@Override
	public void onClick(View v) {
		// With no listener set, the click is ignored and the dialog stays open.
		if (onLeaveDialogListener != null) {
			onLeaveDialogListener.onClick(v);
		}
	}
	
	/**
	 * 设置确认取消按钮的回调
	 */
	public void setDialogListener(DialogListener onLeaveDialogListener) {
		this.onLeaveDialogListener = onLeaveDialogListener;
	}

	/**
	 * Gets the clicked view, here always the get button.
	 */
	public interface DialogListener {
		public void onClick(View v);
	}
}
