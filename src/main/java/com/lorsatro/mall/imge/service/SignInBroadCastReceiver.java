/*
 * Posts a sign-in reminder notification on any broadcast it receives. Tapping it opens
 * DiyMainActivity with Constants.SignInTime as the sign_in_time extra, and cancleNotify removes it
 * by the same Constants.notificationId. showNotify is static, so other code can show the reminder
 * without a broadcast.
 */
package com.lorsatro.mall.imge.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.activity.DiyMainActivity;

public class SignInBroadCastReceiver extends BroadcastReceiver{

	static Notification notification;
	static NotificationManager nm;
	@Override
	public void onReceive(Context context, Intent intent) {
		showNotify(context);
	}

	private static RemoteViews views;
	public static void  showNotify(Context ctx){
		nm =  (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.l_logo_icon;
		notification.tickerText = ctx.getString(R.string.app_name)
				+ ctx.getString(R.string.sign_set_time);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		views = new RemoteViews(ctx.getPackageName(),
				R.layout.sign_in_notify);
		notification.contentView = views;

		Intent i = new Intent(ctx, DiyMainActivity.class);
		i.putExtra("sign_in_time",Constants.SignInTime);
		// With request code 0 and no flags, an existing matching PendingIntent is reused with the
		// extras it was first created with.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, i, 0);
		// 该方法必须传入一个PendingIntent,它是一个描述Intent以及目标动作的对象
		notification.setLatestEventInfo(ctx, ctx.getString(R.string.score_sign_notifycation_title),
				ctx.getString(R.string.score_sign_notifycation_content), contentIntent);
		// setLatestEventInfo replaces contentView with the standard layout, so the custom view is
		// set again afterwards.
		notification.contentView = views;
		
		nm.notify(Constants.notificationId,notification);
		
	}
	
	public static void cancleNotify(Context ctx){
		NotificationManager nm =  (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id as showNotify, so only this reminder is cleared.
		nm.cancel(Constants.notificationId);
	}
}
