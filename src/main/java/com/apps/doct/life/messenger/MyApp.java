/*
 * Application entry point that sets up Analytics once per process, before any activity reports to
 * it.
 */
package com.apps.doct.life.messenger;

import android.app.Application;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initAnalytics();
    }

    private void initAnalytics() {
        Analytics.init(getApplicationContext());
    }
}
