/*
 * Handles the charger being unplugged: it clears the full-battery alarm flag and either sends the
 * theft alarm broadcast or stops a ringing alarm, then re-arms or clears the low-battery alarm
 * flag.
 */
package com.zalneno.fullbatteryandunpluggedalarm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentFullBatteryStopAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;

public class MyReceiverDisconnect extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        AppPrefrence appPrefrence = new AppPrefrence(context);

        HelperClass.isStopOnceFromApp = false;
        HelperClass.isStopOnceFromAppTheftAlarm=false;
        if (intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // Cleared first so BatteryCheckReceiver sends no further full-battery alarms until
                // MyReceiverConnect arms the flag again.
                appPrefrence.setAlarmActive(false);

                if (appPrefrence.getAutoTheftAlarmEnable()) {
                    context.sendBroadcast(new Intent("com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_ALARM_BATTERY").putExtra("isTheft", true));
                    Log.e("TAioiG", "onReceive: .............");
                } else {
                    FragmentFullBatteryStopAlarm.stopAlarm(context, false);
                }

            }
        }


        // Runs for any received action, not only disconnects; with the low alarm enabled it arms
        // the flag BatteryCheckReceiver checks and resets the low service init flag.
        if (!appPrefrence.getAutoLowBatteryAlarmEnable()) {
            Log.e("T85kAG", "onReceive: 2");
            appPrefrence.setBatteryLowAlarmActive(false);
        } else {
            Log.e("T85kAG", "onReceive: 1");
            appPrefrence.setBatteryLowAlarmActive(true);
            appPrefrence.setIsBatteryLowAlarmServiceInit(false);
        }
    }

}
