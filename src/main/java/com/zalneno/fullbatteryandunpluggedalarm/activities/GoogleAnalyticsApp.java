package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * The application object: keeps the running instance for code without a context and sets up the
 * Facebook SDK at start.
 */
public class GoogleAnalyticsApp extends Application {

    private static GoogleAnalyticsApp mInstance;

    public static GoogleAnalyticsApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FacebookSdk.sdkInitialize(this);
    }
}
