/*
 * Stores and reads single values in the app's default SharedPreferences, one static call per
 * value. Each method looks up the default preferences from the given Context. It then either
 * writes through an editor that is committed at once, or reads a key with a default the caller
 * gives. The static field is only a holder reassigned on every call, so no method depends on an
 * earlier one having run.
 */
package com.zalneno.fullbatteryandunpluggedalarm.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SP {
    /**
     * Overwritten at the start of every method; it carries no state between calls.
     */
    static SharedPreferences sharedPref;

    //put preference int
    public static void putInt(Context ctx, String key, int val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, val);
        // commit() writes to disk synchronously on the calling thread before returning; its
        // boolean result is dropped.
        editor.commit();
    }

    //get preference int
    public static int getInt(Context ctx, String key, int default_val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns default_val when the key is absent; a key stored under another type throws
        // ClassCastException rather than falling back.
        return sharedPref.getInt(key, default_val);

    }

    //put preference string
    public static void putStr(Context ctx, String key, String val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, val);
        editor.commit();

    }

    //get preference string
    public static String getStr(Context ctx, String key, String default_val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key yields default_val, which may itself be null.
        return sharedPref.getString(key, default_val);

    }

    //put preference bool
    public static void putBool(Context ctx, String key, boolean val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    //put preference long
    public static void putLong(Context ctx, String key, long val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, val);
        editor.commit();

    }

    //get preference long
    public static long getLong(Context ctx, String key, long default_val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getLong(key, default_val);

    }

    //get preference bool
    public static boolean getBool(Context ctx, String key, boolean default_val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(key, default_val);

    }

    //put float val
    public static void putFloat(Context ctx, String key, float val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat(key, val);
        editor.commit();

    }

    //get float val
    public static float getFloat(Context ctx, String key, float default_val) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getFloat(key, default_val);
    }

    /**
     * Removes every key in the default preferences file, not only keys written through this class.
     */
    public static void clearSP(Context ctx) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }
}
