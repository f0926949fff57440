/*
 * Handles push broadcasts keyed by the integer extra action. For 10001, it sends feedback code
 * 90001, parses the payload as JSON with an int type and a data string, and passes both to
 * showNoty. 10002 stores the client id in Session, 10007 records the online state as status 1 or
 * 0, and 10006 only reads its extras. showNoty builds a custom-layout notification from the nested
 * JSON's title and message, chooses by type what a tap opens, sends feedback 90002 and posts the
 * notification.
 */
package com.lorsatro.mall.imge.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.DiyMainActivity;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;
import com.lorsatro.mall.imge.util.TimeManage;
import com.lorsatro.mall.imge.util.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {
	/**
	 * Fixed id, so each new push notification replaces the one shown before.
	 */
	private static int NOTIFY_ID = 1012;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// An absent action extra reads as 0 and falls to default.
			switch (bundle.getInt("action")) {

			case 10001:
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// 第三方回执
				PushManager.getInstance()
						.sendFeedbackMessage(context, taskid, messageid, 90001);

				if (payload != null) {
					String data = new String(payload);
					String str;
					try {
						JSONObject jsonobject = new JSONObject(data);
						int type = jsonobject.getInt("type");
						str = jsonobject.getString("data");
						if (str != null) {
							try {
								showNoty(context, str, type, taskid,
										messageid);

							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case 10002:
				String cid = bundle.getString("clientid");
				Session.getInstance().setClientID(cid);
				break;

			case 10006:
				bundle.getString("appid");
				bundle.getString("taskid");
				bundle.getString("actionid");
				bundle.getString("result");
				bundle.getLong("timestamp");
				break;

			case 10007:
				boolean online = bundle.getBoolean("onlineState");
				if (online) {
					Session.getInstance().setStatus(1);
				} else {
					Session.getInstance().setStatus(0);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * data must be a JSON string with title and message. If either is missing, a JSONException
	 * leaves before anything is posted.
	 */
	private void showNoty(Context context,String payload,int type,String taskid,String messageid) throws Exception{
		JSONObject data = new JSONObject(payload);
		String title = data.getString("title");
		String message = data.getString("message");
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.l_logo_icon;
		notification.tickerText = title;
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.notification_custom);
		views.setTextViewText(R.id.tv_appname, title);
		views.setTextViewText(R.id.tv_sign_in, message);
		notification.contentView = views;
		Intent mIntent = null;
		try {
			// Type 1 opens the url field. Type 3 shows the update dialog built from the JSON
			// fields, while the notification still opens DiyMainActivity. Any other type also
			// falls back to DiyMainActivity.
			if (type == 1) {
				mIntent = new Intent();
				mIntent.setData(Uri.parse(data.getString("url")));
			} else if (type == 3) {
			   String downUrl =	data.getString("download_url");
				String versionCode =	data.getString("version_code");
				LatestClientData mLatestClientData = new LatestClientData();
				mLatestClientData.setDownload_url(data.getString("download_url"));
				mLatestClientData.setVersion_code(data.getInt("version_code"));
				mLatestClientData.setUpdesc_text(data.getString("updesc_text"));
				mLatestClientData.setVersion_name(data.getString("version_name"));
				mLatestClientData.setApk_size_long(data.getString("apk_size_long"));
				new UpdateManager(context, null).dialogShow(mLatestClientData);
			}
			// Also replaces a url intent that no installed activity can handle.
			if (mIntent == null || context.getPackageManager().resolveActivity(mIntent,
					0) == null) {
				mIntent = new Intent(context, DiyMainActivity.class);
			}
			// TimeManage.getCurDate must return an integer string, which becomes both the id extra
			// and the PendingIntent request code. A non-numeric value throws before notify.
			mIntent.putExtra("id",
					Integer.parseInt(TimeManage.getCurDate()));
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					mIntent.getIntExtra("id", 0), mIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90002);
			notification.setLatestEventInfo(context, title, message,
					contentIntent);
			nm.notify(NOTIFY_ID, notification);
		} catch (Exception e) {
			// Rethrown to onReceive, whose catch around showNoty prints it.
			throw e;
		}
		
	}
}
