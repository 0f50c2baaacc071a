package com.zalneno.fullbatteryandunpluggedalarm.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.zalneno.fullbatteryandunpluggedalarm.activities.GoogleAnalyticsApp;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;

import java.util.Iterator;

/**
 * Opens the home screen for a tapped push: marks the launch as coming from a push, keeps the push's
 * text for the message and update prompts, and passes each entry of the push's additional data as
 * a string extra and its launch URL as the intent's data.
 */
public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Context context = GoogleAnalyticsApp.getInstance();
        OSNotificationPayload payload = result.notification.payload;
        AppPrefrence.setOSBoolean(context, HelperClass.IS_FROM_NOTIFICATION, true);
        AppPrefrence.setOSString(context, HelperClass.IS_FROM_NOTIFICATION_MESSAGE, payload.body);

        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (payload.additionalData != null) {
            Iterator<String> keys = payload.additionalData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                intent.putExtra(key, payload.additionalData.optString(key));
            }
        }
        if (payload.launchURL != null) {
            intent.setData(Uri.parse(payload.launchURL));
        }
        context.startActivity(intent);
    }
}
