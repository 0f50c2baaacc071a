/*
 * Keeps a battery receiver registered while started and reacts to the charge state. While
 * unplugged it cancels any pending full-battery alarm; while plugged it compares the level with
 * the stored charge threshold and, when reached, calls scheduleAlarm, which sends one broadcast to
 * AlarmReceiver unless the stored init flag is set or MyAlarmService is already running. When the
 * show-percentage preference is on, each plugged broadcast also posts an ongoing foreground
 * notification with the level, built by buildNotification. onStartCommand must run first, as it
 * creates the preferences object the receiver relies on, and onDestroy cancels the pending alarm
 * and unregisters.
 */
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
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.Html;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.activities.FullBatteryApplication;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.receivers.AlarmReceiver;

public class MyAlarmBroadcastService extends Service {

    String alarmTag = "Battery Alarm Enable";
    AlarmManager alarmManager = null;
    PendingIntent pendingIntent = null;
    int alarmLevel = 0, batteryLevel = 0;
    AppPrefrence settings;
    NotificationManager notificationManager = null;
    /**
     * Fixed ID, so each startForeground call replaces the same notification instead of adding
     * another.
     */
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
        settings = new AppPrefrence(MyAlarmBroadcastService.this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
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
                // Unplugging before the alarm fires cancels it, as long as pendingIntent still
                // holds the one set by scheduleAlarm.
                if (alarmManager != null && pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                    pendingIntent = null;
                }
            } else {
                if (settings.getAutoFullBatteryAlarmEnable()) {
                    if (settings.get_BATTERY_CHARGE_LEVEL().length() > 0) {
                        // Threshold from the stored text: "90%" gives 90, "0%" or empty gives 100,
                        // and "101%" is clamped to 100 so it triggers at full charge; non-numeric
                        // text makes parseInt throw.
                        if (Integer.parseInt(settings.get_BATTERY_CHARGE_LEVEL().replace("%", "")) <= 0) {
                            alarmLevel = 100;
                        } else {
                            alarmLevel = Integer.parseInt(settings.get_BATTERY_CHARGE_LEVEL().replace("%", ""));
                            if (alarmLevel == 101) {
                                alarmLevel = 100;
                            }
                        }

                    } else {
                        alarmLevel = 100;
                    }
                    if ((batteryLevel >= alarmLevel)) {
                        if (settings.getAutoFullBatteryAlarmEnable()) {
                            scheduleAlarm(context);
                        }

                    }

                }
                // Runs on every plugged broadcast, whether or not the threshold is reached, so the
                // notification text follows the current level, for example "87%".
                if (settings.getIsShowPercentage()) {
                    String name = MyAlarmBroadcastService.this.getResources().getString(R.string.notification_title_name);
                    Intent resultIntent = new Intent(context, FullBatteryApplication.class);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(FullBatteryApplication.class);
                    stackBuilder.addNextIntent(resultIntent);
                    // The stack puts the declared parent activities of FullBatteryApplication
                    // beneath it, so tapping the notification opens it with normal back
                    // navigation; FLAG_UPDATE_CURRENT reuses request code 0.
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = buildNotification(context, resultPendingIntent, null, name, batteryLevel + "%");
                    startForeground(NOTIFICATION_ID, notification);
                }
            }
        }
    };

    private void scheduleAlarm(Context context) {
        // Set the alarm here.
        if (!settings.getIsFullBatteryAlarmServiceInit()) {
            if (MyAlarmService.instance == null) { // service is not running
                long time = 0;
                time = System.currentTimeMillis();
                if (settings.get_BATTERY_CHARGE_LEVEL().replace("%", "").length() > 0) {
                    // A stored "101%" was already clamped to 100 above; here it moves the alarm
                    // 120000 ms, two minutes, past now instead of firing at once.
                    if (Integer.parseInt(settings.get_BATTERY_CHARGE_LEVEL().replace("%", "")) == 101) {
                        time = time + 120000L; // 2 min addition
                    }
                }
                settings.setIsFullBatteryAlarmServiceInit(true);
                pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, AlarmReceiver.class), 0);
                alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                // RTC_WAKEUP with the current time makes the alarm due immediately, waking the
                // device if needed; this request code 1 PendingIntent is the one the unplug branch
                // and onDestroy cancel.
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    /**
     * Builds an ongoing notification, which the user cannot swipe away, with content run through
     * Html.fromHtml; from Lollipop on it uses the status icon tinted with colorPrimary, earlier
     * versions the launcher icon.
     */
    public Notification buildNotification(Context context, PendingIntent contentIntent, Notification notification, String title, String content) {
        Notification notice;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int newIcon = R.drawable.ic_stat_ic_launcher_notification;
            int color = context.getResources().getColor(R.color.colorPrimary);
            notice = new NotificationCompat.Builder(context).setSmallIcon(newIcon).setColor(color).setContentTitle(title).setContentText("" + Html.fromHtml(content)).setStyle(new NotificationCompat.BigTextStyle().bigText("" + Html.fromHtml(content))).setOngoing(true).setContentIntent(contentIntent).build();
        } else {
            notice = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText("" + Html.fromHtml(content)).setStyle(new NotificationCompat.BigTextStyle().bigText("" + Html.fromHtml(content))).setOngoing(true).setContentIntent(contentIntent).build();
        }
        return notice;
    }

}
