package com.lorsatro.diy.manager;

import android.app.Application;

/**
 * The diy part's handle on the running application. The application makes one on demand and
 * keeps it.
 */
public class DiyManager {

    private final Application mApplication;

    public DiyManager(Application application) {
        mApplication = application;
    }
}
