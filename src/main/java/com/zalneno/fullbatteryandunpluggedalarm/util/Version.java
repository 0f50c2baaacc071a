package com.zalneno.fullbatteryandunpluggedalarm.util;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class Version {

    /** Android 13 (API 33) or newer. */
    public static boolean isTiramisuOrMore() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android 12 (API 31) or newer, where every PendingIntent must state its mutability
     * (FLAG_IMMUTABLE).
     */
    public static boolean is31OrMore() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Android 5.0 (API 21) or newer. */
    public static boolean isLoliPopOrMOre() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Android 12 (API 31) or newer. */
    public static boolean isSOrMOre() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
