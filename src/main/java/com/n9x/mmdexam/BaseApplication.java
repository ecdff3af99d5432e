/*
 * Initializes PreferenceUtils with the application context at process start, before any activity
 * reads the stored ad status.
 */
package com.n9x.mmdexam;

import android.app.Application;

import com.n9x.mmdexam.Utils.PreferenceUtils;

public class BaseApplication extends Application {
    private static final String APP_ID = "YOUR_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtils.init(getApplicationContext());
    }
}
