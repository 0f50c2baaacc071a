package com.zalneno.fullbatteryandunpluggedalarm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps an ongoing notification with the battery percentage while the show-percentage setting is
 * on, and how long the device has been charging when the charge-time setting is on too. mService
 * is the running instance, or null when the service is not running.
 */
public class MyNotificationService extends Service {

    public static MyNotificationService mService;

    private static final int NOTIFICATION_ID = 11;

    AppPrefrence appPrefrence;
    int level = -1;
    int plugged = -1;

    /**
     * Refreshes the notification when the level or the power source changes.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int newLevel = getLevel(intent);
            int newPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            if (newLevel != level || newPlugged != plugged) {
                level = newLevel;
                plugged = newPlugged;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, buildNotification());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mService = this;
        appPrefrence = new AppPrefrence(this);

        // The battery broadcast is sticky, so registering returns the latest state at once.
        Intent batteryStatus;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            batteryStatus = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            batteryStatus = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        if (batteryStatus != null) {
            level = getLevel(batteryStatus);
            plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        }
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        stopForeground(true);
        mService = null;
        super.onDestroy();
    }

    /**
     * Level in percent, e.g. level 57 on scale 100 gives 57.
     */
    static int getLevel(Intent intent) {
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? rawLevel * 100 / scale : rawLevel;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The ongoing-status channel of ForegroundService, so the alarm channel keeps its own
            // importance.
            NotificationChannel notificationChannel = new NotificationChannel(ForegroundService.NOTIFICATION_CHANNEL_ID,
                    ForegroundService.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        int shownLevel = Math.max(level, 0);
        String text = "Battery " + shownLevel + "%";
        if (plugged > 0 && appPrefrence.getShowChargeTime()) {
            String chargeTime = getChargeTime();
            if (chargeTime != null) {
                text = text + " - Charging " + chargeTime;
            }
        }

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout_custom);
        contentView.setTextViewText(R.id.battery_level_Status, text);
        contentView.setProgressBar(R.id.progressBar_notification_current_battery_level, 100, shownLevel, false);

        return new NotificationCompat.Builder(this, ForegroundService.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(text)
                .setCustomContentView(contentView)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * Time since the start time the home screen stores under "setOldTime", e.g. "1 h 5 min". That
     * value is a time of day ("hh:mm:ss aa") without a date, so a start later than now is taken
     * as yesterday. Null when no start time is stored.
     */
    private String getChargeTime() {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aa");
        String oldTime = AppPrefrence.getOSString(this, "setOldTime", "");
        try {
            Date start = df.parse(oldTime);
            Date now = df.parse(df.format(new Date()));
            long diff = now.getTime() - start.getTime();
            if (diff < 0) {
                diff += 24 * 60 * 60 * 1000;
            }
            int hours = (int) (diff / (1000 * 60 * 60));
            int mins = (int) (diff / (1000 * 60)) % 60;
            if (hours == 0) {
                return mins + " min";
            }
            return hours + " h " + mins + " min";
        } catch (ParseException e) {
            return null;
        }
    }
}
