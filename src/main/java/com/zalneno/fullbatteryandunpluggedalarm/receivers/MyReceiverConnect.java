/*
 * Reacts to the charger being connected by arming the next alarm. Every broadcast first resets
 * both static stop-once flags in HelperClass. For ACTION_POWER_CONNECTED it resets the
 * full-battery service init flag. It then either enables the theft alarm, when
 * ForegroundService.isTheft is set, or marks the full-battery alarm active if that alarm is
 * enabled.
 */
package com.zalneno.fullbatteryandunpluggedalarm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.service.ForegroundService;

public class MyReceiverConnect extends BroadcastReceiver {
    private AppPrefrence appPrefrence;
    int batterylevel = 0;
    int level = 0;
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "onReceive:......MyReceiverConnect ");

        if (context == null || intent == null)
            return;

        appPrefrence = new AppPrefrence(context);
        ctx = context;
        HelperClass.isStopOnceFromApp = false;
        HelperClass.isStopOnceFromAppTheftAlarm = false;
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            if (appPrefrence.getAutoFullBatteryAlarmEnable()) {
                if (appPrefrence.get_BATTERY_CHARGE_LEVEL().length() > 0) {
                    // Parses the charge threshold the way BatteryCheckReceiver does: "90%" gives
                    // 90, 101 becomes 100, and empty or non-positive text gives 100.
                    if (Integer.parseInt(appPrefrence.get_BATTERY_CHARGE_LEVEL().replace("%", "")) > 0) {

                        level = Integer.parseInt(appPrefrence.get_BATTERY_CHARGE_LEVEL().replace("%", ""));
                        if (level == 101) {
                            level = 100;
                        }
                    } else {
                        level = 100;
                    }

                } else {
                    level = 100;
                }
                Log.e("TAG", "checkBattery: " + batterylevel + "," + level);


                if (batterylevel >= level) {
                    if (appPrefrence.getAlarmActive()) {
                    }
                }
            }
            appPrefrence.setIsFullBatteryAlarmServiceInit(false);
            // The theft branch takes precedence; when it runs, the full-battery alarm is not armed
            // on this connect.
            if (ForegroundService.isTheft) {
                new AppPrefrence(ctx).setAutoTheftAlarmEnable(true);
            } else {
                if (appPrefrence.getAutoFullBatteryAlarmEnable()) {
                    appPrefrence.setAlarmActive(true);
                }

            }

        }
    }
}
