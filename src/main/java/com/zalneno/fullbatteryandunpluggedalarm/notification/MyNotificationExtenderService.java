/*
 * Handles each incoming OneSignal push by displaying it itself with a custom large icon and accent
 * colour. onNotificationProcessing builds override settings whose extender edits the notification
 * builder, passes them to displayNotification, logs the resulting Android notification id, and
 * returns true so the SDK does not display its own copy.
 */
package com.zalneno.fullbatteryandunpluggedalarm.notification;

import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.activities.GoogleAnalyticsApp;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class MyNotificationExtenderService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {

        NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();

        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                //Set Custom Large Icon from Drawable
                builder.setLargeIcon(BitmapFactory.decodeResource(GoogleAnalyticsApp.getInstance().getResources(), R.drawable.ic_launcher));
                // BigInteger parses the hex string and intValue keeps its low 32 bits, so a colour
                // with the top bit set still fits in an int.
                return builder.setColor(new BigInteger("ff2f2f2f", 16).intValue());
            }
        };

        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        return true;
    }
}
