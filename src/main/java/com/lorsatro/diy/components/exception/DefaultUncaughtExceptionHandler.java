/*
 * On an uncaught exception, logs it, may schedule an app restart through AlarmManager using
 * WgcApp's PendingIntent, then ends the process. The last crash time kept in WgcPref stops restart
 * loops.
 */
package com.lorsatro.diy.components.exception;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import com.lorsatro.diy.international.WgcPref;
import com.lorsatro.mall.imge.WgcApp;

public class DefaultUncaughtExceptionHandler extends
		AbstractUncaughtExceptionHandler {
	private static final String TAG = DefaultUncaughtExceptionHandler.class.getSimpleName();
	
	@Override
	protected void catchException(Thread thread, Throwable ex) {
		Log.e(TAG, ex.toString(), ex);
		try {
			// schedule a restart in 200ms unless the last crash was recent, then exit
			long now = System.currentTimeMillis();
			long crashTime = WgcPref.getCrashTime();
			boolean needRestart = true;

			// A value of zero or less means no crash time is stored yet.
			if (crashTime <= 0) {
				needRestart = true;
			} else if ((now - crashTime) < (3 * 60 * 1000)) {
				needRestart = false;
			}

			if (needRestart) {
				// The time is stored before scheduling, so a crash right after the restart finds a
				// recent time and doesn't restart again.
				WgcPref.setCrashTime(System.currentTimeMillis());
				AlarmManager mgr = (AlarmManager) WgcApp.getInstance().getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, WgcApp.getPendingIntent());
			}
			// Runs whether or not a restart was scheduled. The handler saved in the base class is
			// not called.
			System.exit(0);
		} catch (Exception e) {

		}
	}
}
