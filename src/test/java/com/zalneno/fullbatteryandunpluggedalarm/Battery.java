/*
 * Builds battery states for tests and delivers them the way the system keeps its sticky battery
 * broadcast, with the main looper idled so that receivers run before send returns.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** The sticky ACTION_BATTERY_CHANGED broadcast the system keeps, as tests give it. */
public class Battery {

    /** Level of 100, AC or unplugged, 31.2 °C, health good, present, charging or discharging. */
    public static Intent state(int level, boolean plugged) {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 is 31.2 °C. Plugged means AC,
        // and the status follows the plugged flag.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    public static void send(Intent battery) {
        // As a sticky broadcast, this state is also what a receiver registering later gets back
        // from registerReceiver.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void send(int level, boolean plugged) {
        send(state(level, plugged));
    }
}
