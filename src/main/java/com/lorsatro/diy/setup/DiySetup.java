package com.lorsatro.diy.setup;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorsatro.diy.commons.Settings;

/**
 * Fills the diy Settings with the facts of this install: app version, SDK level and screen size.
 */
public class DiySetup {

    private static final String TAG = "DiySetup";

    public static void init(Application application) {
        Settings settings = Settings.getInstance();
        settings.setSdkVersion(Build.VERSION.SDK_INT);

        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        settings.setScreenWidth(dm.widthPixels);
        settings.setScreenHeight(dm.heightPixels);

        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(
                    application.getPackageName(), 0);
            // A null versionName keeps the empty default.
            if (info.versionName != null) {
                settings.setAppVersion(info.versionName);
            }
            settings.setAppVersionCode(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString(), e);
        }
    }
}
