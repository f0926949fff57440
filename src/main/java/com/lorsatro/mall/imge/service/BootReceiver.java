/*
 * Reacts to package installs by clearing the matching download notification and reporting the
 * install through Statistics.softTjHandle with type "3". If the package has a positive recorded
 * download version, its stored download id is used as the notification id. Otherwise, one specific
 * package whose installed versionCode equals the value stored in Session uses id 80001, and the
 * stored value is then reset to -1.
 */
package com.lorsatro.mall.imge.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.util.Statistics;

/**
 * 应用安装后取消对应的下载通知并上报统计
 * 
 */

public class BootReceiver extends BroadcastReceiver {
	NotificationManager nm;
	private int vercode=-1;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The data URI of a package broadcast has the form package:<name>, so the
			// scheme-specific part is the package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				vercode = context.getPackageManager().getPackageInfo(
						packageName, 1).versionCode;
				if (Session.getmInstance().getDownApkVer(packageName) > 0) {
					NotificationManager	nm  = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					if (nm != null) {
						nm.cancel(Integer.valueOf(Session.getmInstance().getDownApkId(packageName)));
						Statistics.softTjHandle(
								context,
								""
										+ Session.getmInstance()
												.getDownApkId(packageName),
								"3");
					}

				} else  if(packageName.equals("com.taobao.taobao") && vercode== Session.getInstance().getTaobaoVerCode()){//手淘
					nm= (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
					if(nm!=null){
						nm.cancel(Integer.valueOf(80001));
						Statistics.softTjHandle(
								context,
								"80001",
								"3");
						
						 Session.getInstance().setTaobaoVerCode(-1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
