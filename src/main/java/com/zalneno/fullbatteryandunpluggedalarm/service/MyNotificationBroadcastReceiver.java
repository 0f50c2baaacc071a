/*
 * Re-reads the show-percentage preference on every broadcast. If it is on and
 * MyNotificationService has no instance recorded in its static mService, the service is started;
 * if it is off, the recorded instance is stopped.
 */
package com.zalneno.fullbatteryandunpluggedalarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;

public class MyNotificationBroadcastReceiver extends BroadcastReceiver {
    AppPrefrence apppreference;
    public static int level=0;

    @Override
    public void onReceive(Context context, Intent intent) {
        apppreference= new AppPrefrence(context);

        if (apppreference.getIsShowPercentage()){

            if (MyNotificationService.mService == null) {

                Intent startServiceIntent = new Intent(context, MyNotificationService.class);
                context.startService(startServiceIntent);
            }

        }else {
            if (MyNotificationService.mService != null) {
                MyNotificationService.mService.stopSelf();
            }
        }
    }
}
