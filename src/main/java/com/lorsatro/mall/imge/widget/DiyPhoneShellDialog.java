/*
 * Dialog that shows one picture, loaded from a URL through Universal Image Loader or set from a
 * Bitmap, and closes when the picture is tapped.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.R;

public class DiyPhoneShellDialog extends Dialog implements View.OnClickListener{
	private View mView;
	private ImageView phoneShell;
	/**
	 * Shows a default icon while loading and on failure, caches in memory and on disk, and resets
	 * the view before each load so an old picture does not linger.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.icon_default)
	.showImageOnLoading(R.drawable.icon_default).cacheInMemory(true)
	.cacheOnDisk(true).resetViewBeforeLoading(true).build();
	public DiyPhoneShellDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public DiyPhoneShellDialog(Context context, int theme) {
		super(context, theme);
	}
	public DiyPhoneShellDialog(Context context) {
		// Only this constructor inflates the view; both setImage calls need a dialog built this
		// way.
		super(context, R.style.dialogstyle);
		mView= LayoutInflater.from(context).inflate(R.layout.dialog_diy_phone_shell, null);
		phoneShell= (ImageView) mView.findViewById(R.id.phoneShell);
		phoneShell.setOnClickListener(this);
		getWindow().setContentView(mView); 
	}
	
	public void setImage(String webUrl){
	 // Loads asynchronously, showing the default icon until the image arrives; ImageLoader must
	 // already be initialised with a configuration.
	 ImageLoader.getInstance().displayImage(webUrl,phoneShell, option);
	}
	
	/**
	 * Sets the bitmap directly, with no loading icon or caching.
	 */
	public void setImage(Bitmap mBitmap){
	  phoneShell.setImageBitmap(mBitmap);
	}
	
	@Override
	public void onClick(View v) {
		// cancel() rather than dismiss(), so an OnCancelListener set on the dialog also fires.
		cancel();
	}
	
	public interface LeaveMeetingDialogListener {
		public void onClick(View v);
	}
	
}
