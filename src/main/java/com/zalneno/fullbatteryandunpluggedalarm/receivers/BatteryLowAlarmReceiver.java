/*
 * Follows the same flow as AlarmReceiver but puts both stralarmstop and strLowBatteryAlarmstop as
 * true on the intent that opens FullBatteryApplication. When this app's package owns the
 * front-most task, the task is cleared and restarted with the activity at its root; otherwise the
 * activity is started in a new task, as a receiver context requires. The stored context field is
 * set first in onReceive because isAppOnTop reads it.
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

public class BatteryLowAlarmReceiver extends BroadcastReceiver {

    Context context;
    PendingIntent pendingIntent = null;

    @Override
    public void onReceive(Context receivedContext, Intent broadcastIntent) {
        this.context = receivedContext;
        if (isAppOnTop()) {

            Intent newIntent = Intent.makeRestartActivityTask(new ComponentName(context,
                    FullBatteryApplication.class));
            newIntent.putExtra(HelperClass.stralarmstop, true);
            // The second extra tells the opened activity that the stop request comes from the
            // low-battery alarm rather than only the general alarm.
            newIntent.putExtra(HelperClass.strLowBatteryAlarmstop, true);
            context.startActivity(newIntent);
        } else {
            Intent intent = new Intent(context, FullBatteryApplication.class);
            intent.putExtra(HelperClass.stralarmstop, true);
            intent.putExtra(HelperClass.strLowBatteryAlarmstop, true);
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
            // Only the front-most task is requested and compared with this app's package name.
            List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
            String compareName = task.get(0).topActivity.getPackageName();
            PackageManager manager = context.getPackageManager();

            if (compareName.equals(packageName))
                result = true;
            else
                result = false;

        } catch (Exception e) {
        }

        // Stays false whenever the lookup throws, which sends onReceive down the new-task path.
        return result;
    }

}
