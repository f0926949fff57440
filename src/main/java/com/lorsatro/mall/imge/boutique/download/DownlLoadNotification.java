/*
 * Shows and updates a status-bar notification for one app download. The constructor builds a
 * custom RemoteViews layout, posts it under the apk id, starts an async icon load that reposts
 * with the bitmap, and queues a first progress refresh. setPross and downSucess only post messages
 * to MyHandler, which runs on the constructing thread's looper and rewrites the view. Message 3
 * redraws the progress, 2 turns the entry into a tap-to-install notification, and 4 cancels it.
 * The constructor must run on a thread that has a Looper, because Looper.myLooper() returns null
 * otherwise and the handler cannot be built.
 */
package com.lorsatro.mall.imge.boutique.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.BoutiqueAppData;

import java.io.File;

public class DownlLoadNotification {

	

	private RemoteViews views;
	/**
	 * This is the highest percent seen so far, and only setPross raises it, so the bar never moves
	 * backwards.
	 */
	private long download_precent;
	MyHandler myHandler;
	private int notificationId = -1;
	private NotificationManager nm;
	private Notification notification;

	public DownlLoadNotification(final Context mContext, BoutiqueAppData mData,
			ImageLoader imageLoader) {
		// The id comes from the apk id, so two downloads of the same apk share one notification
		// and overwrite each other.
		notificationId = mData.getApk_id();
		nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = mContext.getString(R.string.downloading);
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		views = new RemoteViews(mContext.getPackageName(), R.layout.update);
		notification.contentView = views;
		views.setTextViewText(R.id.appname, mData.getApk_name());
		
		ImageLoader.getInstance().loadImage(mData.getApk_icon_web(), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
				// The callback edits the same shared views and reposts under the same id, so the
				// icon appears in the notification that is already shown.
				views.setImageViewBitmap(R.id.ivLogo, loadedImage);
				notification.contentView = views;
				nm.notify(notificationId, notification);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(), 0);
		notification.setLatestEventInfo(mContext, "", "", contentIntent);
		
		nm.notify(notificationId, notification);
		myHandler = new MyHandler(Looper.myLooper(),mContext);
		// Handler has no obtainMessage(int, int), so the 0 is boxed into msg.obj, which case 3
		// ignores; the first refresh shows 0% because the percent starts at 0.
		Message message = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(message);
	}

	
	public void setPross(long download_precent){
		// Values below 1 are dropped, and a value no higher than the stored one posts nothing. For
		// example, 40 and then 35 leaves the bar at 40 and sends only one message.
		if (download_precent<1) return;
		if(this.download_precent<download_precent){
			this.download_precent = download_precent;
			Message message = myHandler.obtainMessage(3, 0);
			myHandler.sendMessage(message);
		}
	}
	
	/**
	 * Posts message 2 with the file as obj, so the switch to install mode runs on the handler's
	 * looper.
	 */
	public void downSucess(File mFile){
		Message message = myHandler.obtainMessage(2, mFile);
		myHandler.sendMessage(message);
	}

	/**
	 * Builds an intent that opens the file URI with the APK MIME type and sets it as the tap
	 * action. It then fills the bar, sets the install prompt, swaps the icon and reposts under the
	 * same id.
	 */
	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// An activity started from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		notification.setLatestEventInfo(context, "", "", contentIntent);
		views.setTextViewText(R.id.tvProcess,context.getString(R.string.tuchInstall));
		views.setProgressBar(R.id.pbDownload, 100, 100, false);
		notification.icon = R.drawable.r_41x41_notice_update;
		notification.contentView = views;
		nm.notify(notificationId, notification);
	}
	
	/**
	 * As an inner class it reaches the outer views, notification and nm, so all of its view edits
	 * happen on the looper it was given.
	 */
	class MyHandler extends Handler{
		
		/**
		 * Kept for string lookup and for building the install PendingIntent in case 2.
		 */
		private Context context;
		
		public MyHandler(Looper looper,Context c){
			super(looper);
			context = c;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg==null) return;
			switch (msg.what)
			{
				case 3:
					
					// The long percent is shown as text and cast to int for a bar whose maximum is
					// 100, so 57 gives "57%" and a bar at 57 of 100.
					views.setTextViewText(R.id.tvProcess,download_precent+"%");
					views.setProgressBar(R.id.pbDownload, 100,
							(int) download_precent, false);
					// contentView is set again because setLatestEventInfo replaces it with a
					// standard layout.
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				case 2:
					Instanll((File)msg.obj,context);
					break;
				// Removes the notification by its id.
				case 4:
					nm.cancel(notificationId);
					break;
			}
		}

	}






}
