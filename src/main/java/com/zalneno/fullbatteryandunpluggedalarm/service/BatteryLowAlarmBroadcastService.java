/*
 * Watches battery broadcasts while started and, once the device runs on battery at or below a
 * chosen level, schedules one immediate broadcast to BatteryLowAlarmReceiver. onStartCommand must
 * run before any broadcast arrives, since it creates the preferences object the receiver reads and
 * registers the receiver itself. Each ACTION_BATTERY_CHANGED intent gives the plugged state and
 * level, the receiver works out the threshold from preferences and calls scheduleAlarm, which
 * checks a stored init flag and BatteryLowAlarmService.instance. onDestroy cancels any alarm still
 * pending and unregisters the receiver.
 */
package com.zalneno.fullbatteryandunpluggedalarm.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.receivers.BatteryLowAlarmReceiver;

public class BatteryLowAlarmBroadcastService extends Service {

    String alarmTag = "Battery Low Alarm Enable";
    AlarmManager alarmManager = null;
    PendingIntent pendingIntent = null;
    int alarmLevel = 0, batteryLevel = 0;
    AppPrefrence settings;
    NotificationManager notificationManager = null;
    /**
     * Set in onStartCommand and cleared in onDestroy, so other code can test it against null to
     * see whether this service is running.
     */
    public static BatteryLowAlarmBroadcastService instance = null;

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
        settings = new AppPrefrence(BatteryLowAlarmBroadcastService.this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once rather than waiting for the next change.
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
                if (settings.getAutoLowBatteryAlarmEnable()) {
                    if (settings.get_BATTERY_LOW_LEVEL().length() > 0) {
                        // The stored level may carry a percent sign: "20%" becomes 20, while "0%"
                        // or an empty value falls back to 15; text that is not a number makes
                        // parseInt throw.
                        if (Integer.parseInt(settings.get_BATTERY_LOW_LEVEL().replace("%", "")) <= 0) {
                            alarmLevel = 15;
                        } else {
                            alarmLevel = Integer.parseInt(settings.get_BATTERY_LOW_LEVEL().replace("%", ""));
                        }
                    } else {
                        alarmLevel = 15;
                    }

                    if (batteryLevel <= alarmLevel && settings.getAutoLowBatteryAlarmEnable()) {
                        scheduleAlarm(context);
                    }
                }
            }
        }
    };

    private void scheduleAlarm(Context context) {
        // Set the alarm here.
        if (!settings.getIsBatteryLowAlarmServiceInit()) {
            // Schedules only while the stored init flag is false and the alarm-playing service is
            // not running; the flag is set true before scheduling, so later battery broadcasts add
            // no further alarms while it stays set.
            if (BatteryLowAlarmService.instance == null) { // service is not running
                long time = 0;
                time = System.currentTimeMillis();
                settings.setIsBatteryLowAlarmServiceInit(true);
                pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, BatteryLowAlarmReceiver.class), 0);
                alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }
}
