/*
 * Stand-in for OneSignal's NotificationExtenderService (3.x API; not served here). A push is
 * delivered by starting the service with an intent whose string extras are "title" (the
 * notification title), "message" (its text) and, optionally, "data" (its additional data, a JSON
 * object as text) and "url" (its launch URL).
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Hands each push to {@link #onNotificationProcessing}; {@link #displayNotification} posts it
 * through NotificationManager, with the subclass's extender applied; tapping it starts
 * NotificationOpenedActivity with the push's extras.
 */
public abstract class NotificationExtenderService extends Service {

    private static final String CHANNEL_ID = "push";
    private static int nextNotificationId = 1000;

    private Intent currentIntent;
    private OSNotificationReceivedResult currentNotification;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        currentIntent = intent;
        currentNotification = new OSNotificationReceivedResult(new OSNotificationPayload(intent));
        onNotificationProcessing(currentNotification);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "Push notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = nextNotificationId++;
        Intent opened = new Intent(this, NotificationOpenedActivity.class).putExtras(currentIntent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(currentNotification.payload.title)
                .setContentText(currentNotification.payload.body)
                .setContentIntent(PendingIntent.getActivity(this, id, opened,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        builder.extend(overrideSettings.extender);
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult(id);
        notificationManager.notify(result.androidNotificationId, builder.build());
        return result;
    }
}
