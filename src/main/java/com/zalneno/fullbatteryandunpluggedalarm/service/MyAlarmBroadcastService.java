package com.zalneno.fullbatteryandunpluggedalarm.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ab;
import android.support.v4.app.ar;
import android.text.Html;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.activities.FullBatteryApplication;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPreferences;
import com.zalneno.fullbatteryandunpluggedalarm.receivers.AlarmReceiver;

/**
 * While charging, shows an ongoing battery-level notification and fires the full-battery alarm
 * once the level reaches the set threshold.
 */
public class MyAlarmBroadcastService extends Service {

    String alarmTag = "Battery Alarm Enable";
    AlarmManager alarmManager = null;
    PendingIntent pendingIntent = null;
    int alarmLevel = 0, batteryLevel = 0;
    AppPreferences settings;
    NotificationManager notificationManager = null;
    private static final int NOTIFICATION_ID = 151;
    public static MyAlarmBroadcastService instance = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        instance = null;
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent = null;
        }
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        settings = new AppPreferences(MyAlarmBroadcastService.this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The receiver runs at once with the sticky battery state, which sets up the notification
        // and the alarm on start.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            
            if (plugged == 0) {
                // Unplugging cancels any pending full alarm that has not fired yet.
                if (alarmManager != null && pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                    pendingIntent = null;
                }
            } else {
                if (settings.isFullBatteryAlarmEnabled()) {
                    if (settings.getFullBatteryLevel().length() > 0) {
                        // An empty level or one at or below zero falls back to 100. The value 101
                        // acts as a special setting: it is clamped to 100 here and adds a delay in
                        // scheduleAlarm.
                        if (Integer.parseInt(settings.getFullBatteryLevel().replace("%", "")) <= 0) {
                            alarmLevel = 100;
                        } else {
                            alarmLevel = Integer.parseInt(settings.getFullBatteryLevel().replace("%", ""));
                            if (alarmLevel == 101) {
                                alarmLevel = 100;
                            }
                        }

                    } else {
                        alarmLevel = 100;
                    }
                    // With a threshold of 90, a level of 90 or more triggers.
                    if ((batteryLevel >= alarmLevel)) {
                        if (settings.isFullBatteryAlarmEnabled()) {
                            scheduleAlarm(context);
                        }

                    }

                }
                // The notification refreshes on every battery broadcast while plugged in, so its
                // text follows the level, for example "87%".
                if (!settings.isNotificationDisabled()) {
                    String name = MyAlarmBroadcastService.this.getResources().getString(R.string.notification_title_name);
                    Intent resultIntent = new Intent(context, FullBatteryApplication.class);
                    ar stackBuilder = ar.a(context);
                    stackBuilder.a(FullBatteryApplication.class);
                    stackBuilder.a(resultIntent);
                    PendingIntent resultPendingIntent = stackBuilder.a(0,PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = buildNotification(context, resultPendingIntent, null, name, batteryLevel + "%");
                    // The same ID on each call updates the one foreground notification instead of
                    // adding new ones.
                    startForeground(NOTIFICATION_ID, notification);
                }
            }
        }
    };

    private void scheduleAlarm(Context context) {
        // Set the alarm here.
        if (!settings.isFullBatteryAlarmScheduled()) {
            if (MyAlarmService.instance == null) { // service is not running
                long time = 0;
                time = System.currentTimeMillis();
                if (settings.getFullBatteryLevel().replace("%", "").length() > 0) {
                    // With the 101 setting, the alarm fires 120000 ms (2 minutes) after the level
                    // reaches 100, not right away.
                    if (Integer.parseInt(settings.getFullBatteryLevel().replace("%", "")) == 101) {
                        time = time + 120000L; // 2 min addition
                    }
                }
                settings.setFullBatteryAlarmScheduled(true);
                pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, AlarmReceiver.class), 0);
                alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    /**
     * The notification parameter is never read; only the title, the content and the intent are
     * used.
     */
    public Notification buildNotification(Context context, PendingIntent contentIntent, Notification notification, String title, String content) {
        Notification notice;
        // From API 21 on, a status-bar icon and an accent colour are used; older versions use the
        // launcher icon.
        if (Build.VERSION.SDK_INT > 20) {
            int newIcon = R.drawable.ic_stat_ic_launcher_notification;
            int color = context.getResources().getColor(R.color.colorPrimary);
            notice = new ab.d(context).a(newIcon).e(color).a((CharSequence) title).b("" + Html.fromHtml(content)).a(new ab.c().a("" + Html.fromHtml(content))).b(true).a(contentIntent).a();
        } else {
            notice = new ab.d(context).a(R.drawable.ic_launcher).a((CharSequence) title).b("" + Html.fromHtml(content)).a(new ab.c().a("" + Html.fromHtml(content))).b(true).a(contentIntent).a();
        }
        return notice;
    }

}
