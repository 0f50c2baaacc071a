/*
 * Reacts to a broadcast by opening FullBatteryApplication with the stralarmstop extra set to true.
 * If this app's package owns the front-most running task, the task is restarted with
 * makeRestartActivityTask so the activity becomes its root. Otherwise the activity is started with
 * FLAG_ACTIVITY_NEW_TASK, which starting an activity from a receiver context needs. isAppOnTop
 * reads the context stored by onReceive, so it must run after that assignment.
 */
package com.zalneno.fullbatteryandunpluggedalarm.receivers;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalneno.fullbatteryandunpluggedalarm.activities.FullBatteryApplication;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    Context context;
    PendingIntent pendingIntent = null;

    @Override
    public void onReceive(Context receivedContext, Intent broadcastIntent) {
        this.context = receivedContext;
        if (isAppOnTop()) {

            // makeRestartActivityTask sets FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK,
            // clearing the existing task before the activity starts.
            Intent newIntent = Intent.makeRestartActivityTask(new ComponentName(context,
                    FullBatteryApplication.class));
            newIntent.putExtra(HelperClass.stralarmstop, true);
            context.startActivity(newIntent);
        } else {
            Intent intent = new Intent(context, FullBatteryApplication.class);
            intent.putExtra(HelperClass.stralarmstop, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private Boolean isAppOnTop() {

        Boolean result = false;

        try {

            String packageName = context.getApplicationContext().getPackageName();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the front-most; any exception, including one from an
            // empty list, leaves result false.
            List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
            String compareName = task.get(0).topActivity.getPackageName();
            PackageManager manager = context.getPackageManager();

            if (compareName.equals(packageName))
                result = true;
            else
                result = false;

        } catch (Exception e) {
        }

        return result;
    }

}
