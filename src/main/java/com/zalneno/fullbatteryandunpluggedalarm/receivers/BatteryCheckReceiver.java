/*
 * Turns battery broadcasts into alarm broadcasts. onReceive builds the preference wrapper and
 * hands the intent to checkBattery, which takes the low-battery path when the charger is unplugged
 * and the full-battery path otherwise. Each path reads its threshold from preferences and compares
 * it with the reported level. When a stored active flag allows, it loads the chosen ringtone into
 * the shared HelperClass.ringtone and sends an action broadcast carrying it. The low path clears
 * its flag after sending; the full path leaves its flag to the disconnect receiver.
 */
package com.zalneno.fullbatteryandunpluggedalarm.receivers;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;

public class BatteryCheckReceiver extends BroadcastReceiver {
    /**
     * Never changed; it only appears in a log line.
     */
    boolean isstart = true;

    public static final String CHANNEL_ONE_ID = "com.zalneno.fullbatteryandunpluggedalarm";
    public static final String CHANNEL_ONE_NAME = "Channel Two";
    private String notificationMsg;
    AppPrefrence appPrefrence;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;
        // Rebuilt on each broadcast so checkBattery and setBatteryAlarm read current settings.
        appPrefrence = new AppPrefrence(context);

        checkBattery(intent, context);

    }


    private void checkBattery(Intent intent, Context context) {

        // A missing EXTRA_PLUGGED reads as 0 and is handled as unplugged; any nonzero source
        // counts as charging.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

        // The raw EXTRA_LEVEL is compared directly with the percentage thresholds; no scale is
        // applied.
        int mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        if (plugged == 0) {

            int alarmLevel = 15;

            if (appPrefrence.getAutoLowBatteryAlarmEnable()) {

                if (appPrefrence.get_BATTERY_LOW_LEVEL().length() > 0) {
                    // Strips '%' and parses: "20%" gives 20, while "0%" or a negative value falls
                    // back to 15. Text that is not a number after stripping throws
                    // NumberFormatException out of onReceive.
                    if (Integer.parseInt(appPrefrence.get_BATTERY_LOW_LEVEL().replace("%", "")) <= 0) {

                        alarmLevel = 15;

                    } else {
                        alarmLevel = Integer.parseInt(appPrefrence.get_BATTERY_LOW_LEVEL().replace("%", ""));
                    }
                } else {

                    alarmLevel = 15;
                }

                // Fires only on an exact match, so with a threshold of 20 a broadcast reporting 20
                // qualifies and one reporting 19 does not.
                if (mLevel == alarmLevel) {

                    Log.e("TAG12", "lowbatery: " + mLevel + "<=" + alarmLevel);

                    Log.e("TAG", "checkBattery: " + isstart);


                    // Like the full alarm's flag: unplugging arms it, and it is cleared below once
                    // the alarm is sent, so later broadcasts at this level send nothing.
                    if (appPrefrence.getAutoLowBatteryAlarmEnable() && appPrefrence.getBatteryLowAlarmActive()) {
                        // With no ringtone chosen the extra is "null", which the service plays as
                        // the default alarm sound.
                        setBatteryAlarm(context);
                        context.sendBroadcast(new Intent("com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_LOW_ALARM_BATTERY").putExtra("uri", String.valueOf(HelperClass.ringtone)));

                        appPrefrence.setBatteryLowAlarmActive(false);
                    }

                }
            }
        } else {
            if (appPrefrence.getAutoFullBatteryAlarmEnable()) {
                int alarmLevel = 100;
                if (appPrefrence.get_BATTERY_CHARGE_LEVEL().length() > 0) {
                    // Same parsing as the low path with 100 as fallback; a stored 101 is clamped,
                    // so "101%" becomes 100 while "85%" stays 85.
                    if (Integer.parseInt(appPrefrence.get_BATTERY_CHARGE_LEVEL().replace("%", "")) <= 0) {

                        alarmLevel = 100;

                    } else {

                        alarmLevel = Integer.parseInt(appPrefrence.get_BATTERY_CHARGE_LEVEL().replace("%", ""));

                        if (alarmLevel == 101) {
                            alarmLevel = 100;
                        }
                    }
                } else {

                    alarmLevel = 100;
                }


                Log.e("TAG", "checkBattery: " + mLevel + "," + alarmLevel);
                // Uses >=, so with a threshold of 85 a plugged broadcast at 90 fires.
                // getAlarmActive is not cleared here, so each broadcast at or above the threshold
                // sends the action again until MyReceiverDisconnect clears the flag on unplug.
                if (mLevel >= alarmLevel) {
                    if (appPrefrence.getAlarmActive()) {
                        setBatteryAlarm(context);
                        context.sendBroadcast(new Intent("com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_ALARM_BATTERY").putExtra("uri", String.valueOf(HelperClass.ringtone)));

                    }
                }
            }
        }
    }

    /**
     * Copies the stored ringtone URI into HelperClass.ringtone before the broadcast reads it; an
     * empty stored value leaves whatever HelperClass.ringtone already held.
     */
    private void setBatteryAlarm(Context context) {
        String uri = appPrefrence.getRingtoneUri();
        if (!uri.equals("")) {
            HelperClass.ringtone = Uri.parse(uri);
        }
    }


    /**
     * Posts a high-priority notification with a custom layout that shows msg and hides the
     * progress bar; mainIntent runs on tap and as the full-screen intent. The fixed id 1 makes
     * each call replace the previous notification.
     */
    public void getNotification(Context context, String msg, PendingIntent mainIntent) {

        NotificationCompat.Builder super_compact_builder = null;
        RemoteViews mRemoteView;
        int notificationId = 1;
        NotificationManager notificationManager;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create or update.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            super_compact_builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);

        } else
            super_compact_builder = new NotificationCompat.Builder(context);
        mRemoteView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_custom);

        mRemoteView.setTextViewText(R.id.battery_level_Status, "" + msg);

        mRemoteView.setViewVisibility(R.id.progressBar_notification_current_battery_level, View.GONE);

        super_compact_builder.setSmallIcon(R.drawable.ic_launcher)

                .setCustomContentView(mRemoteView)
                .setContentIntent(mainIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(mainIntent, true);
        notificationManager.notify(notificationId, super_compact_builder.build());
    }

    /**
     * Reports whether this app's package owns the top activity of the most recent running task.
     * Any exception, including an empty task list, leaves the result false.
     */
    private Boolean checkForeground(Context context) {
        Boolean result = false;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            String topPackageName;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);


            topPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();

            PackageManager pm = context.getPackageManager();
            result = topPackageName.equals(packageName);
        } catch (Exception ignored) {
        }

        return result;

    }


}
