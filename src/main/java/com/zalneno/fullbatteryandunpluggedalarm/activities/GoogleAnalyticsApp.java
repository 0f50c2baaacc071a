package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.onesignal.OneSignal;
import com.zalneno.fullbatteryandunpluggedalarm.notification.MyNotificationOpenedHandler;

/**
 * The application object: keeps the running instance for code without a context and sets up the
 * Facebook SDK and push notifications at start.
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
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .init();
    }
}
