/*
 * Keeps the app's settings, flags and counters in Android SharedPreferences, spread over three
 * stores. The private "SDB_FBT" file is opened by the constructor and used by the instance getters
 * and setters. The default preferences are reached through the static OS, Boolean and AdStatus
 * helpers and through a few instance methods. A private "MYPRENCE" file backs the static integer
 * helpers. A key written in one store is not visible through another, so a value must be read back
 * by a method that targets the same store and key. Most setters commit synchronously, while
 * setAdStatus and setInteger use apply.
 */
package com.zalneno.fullbatteryandunpluggedalarm.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefrence {
    public static final String UPDATE_REFERRER = "update_referrer";
    public static final String UPDATE_REFERRER_STR = "update_referrer_str";
    public static final String USER_PREFS = "SDB_FBT";
    public static String REFER_ENABLE = "referEnable";
    public static String REFER_COUNT = "referCount";
    public static String IS_API_AVAILABLE = "is_api_available";
    public static String API = "api";
    /**
     * Shared by the static methods, each of which reassigns it before use, so it only ever holds
     * whichever store the latest static call opened; instance methods never touch it.
     */
    static SharedPreferences sharedPreferences;


    /**
     * Instance key names: getters and setters look entries up by these exact strings, so renaming
     * one leaves values already saved under the old string unreachable.
     */
    public String IS_VIBRATION = "vibrateOnAlarm";
    public String PLAY_ON_SILENT = "playOnSilentMode";

    public String IS_START_AUTOMATICALLY = "startautomatically";
    public String FIRST_IS_START_AUTOMATICALLY = "firststartautomatically";
    public String IS_ALARM_ENABLE = "enablealarm";
    public String IS_LOW_BATTERY_ALARM_ENABLE = "is_low_battery_alarm_enable";
    public String IS_HIGH_TEMPERATURE_ALARM_ENABLE = "is_high_temperature_alarm_enable";
    public String IS_ALARM_ACTIVE = "alarmactive";

    public String IS_THEFTALARM_ENABLE = "theftalarm";
    public String IS_THEFTALARM_ACTIVE = "unplugactive";

    public String IS_BATTERY_LOW_ALARM_ACTIVE = "is_battery_low_alarm_active";
    /**
     * The "SDB_FBT" file, which the instance getters read and prefsEditor writes.
     */
    public SharedPreferences appSharedPrefs;
    /**
     * One editor is created in the constructor and reused by every instance setter; each setter
     * puts a single value and commits at once, so no write waits on a later call.
     */
    public SharedPreferences.Editor prefsEditor;

    public String BATTERY_LEVEL = "level";
    public String BATTERY_LOW_LEVEL = "lowlevel";
    public String TEMPERATURE_TYPE = "temperature_type";

    public String USER_EMAIL = "email";
    public String USER_PIN = "pin";
    public String DEFAULT_RINGTONE = "ringtone";
    public String RINGTONE_URI = "ringtoneUri";

    public String IS_SERVICE_INIT = "is_service_init";
    public String IS_BATTERY_LOW_SERVICE_INIT = "is_battery_low_service_init";

    public String NORMAL_UPDATE_NOTIFICATION = "normal_update_notification";
    public String FORCE_UPDATE_NOTIFICATION = "force_update_notification";

    public String FORCE_UPDATE_VERSION = "force_update_version";
    public String NORMAL_UPDATE_VERSION = "normal_update_version";

    public String SHARE_COUNT = "share_count";
    public String RATE_COUNT = "rate_count";
    public String IS_SP_RATE = "spRate";
    public String IS_SP_SHARE = "spShare";
    public String FULLBATTERY_COUNT = "fullbatterycount";
    public String LOWBATTERY_COUNT = "lowbatterycount";


    public String REFER_CODE = "reff_device_code";
    public String IS_SHOW_NOTIFICATION = "is_show_notification";
    public String IS_SHOW_CHARGE_TIME = "is_show_charge_time";
    public String IS_APP_FIRST_TIME = "first_time";

    /**
     * Must run before any instance getter or setter, because both appSharedPrefs and prefsEditor
     * are only assigned here.
     */
    public AppPrefrence(Context context) {
        appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
    }

    public String getAppFirstTimeOpen() {
        // Returns "yes" until setAppFirstTimeOpen stores something else, so a fresh install reads
        // as a first open.
        return appSharedPrefs.getString(IS_APP_FIRST_TIME, "yes");
    }

    public void setAppFirstTimeOpen(String firstTime) {
        prefsEditor.putString(IS_APP_FIRST_TIME, firstTime).commit();
    }

    /**
     * Reads the default preferences; this instance's other getters keep reading "SDB_FBT".
     */
    public String getString(Context ctx, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defaultValue);
    }

    /**
     * Returns false until setAutoStartAppContains has run once; that setter only ever writes true
     * and nothing in this class writes false, so the flag works as a one-way marker.
     */
    public Boolean getAutoStartAppContains() {
        return appSharedPrefs.getBoolean(FIRST_IS_START_AUTOMATICALLY, false);
    }

    public void setAutoStartAppContains() {
        prefsEditor.putBoolean(FIRST_IS_START_AUTOMATICALLY, true).commit();
    }

    /**
     * Writes to the default preferences under a literal key, so the value is not visible to the
     * "SDB_FBT" getters; read it back with getOSBoolean or getBoolean using the same literal.
     */
    public void setChk_start_app_automatically(Context ctx, Boolean param) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("chk_start_app_automatically", param).commit();
    }

    public void setChk_enable_alarm_automatically(Context ctx, Boolean param) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("chk_enable_alarm_automatically", param).commit();
    }

    /**
     * Unlike the other boolean flags here, this defaults to true, so the full-battery alarm reads
     * as enabled until it is explicitly turned off.
     */
    public Boolean getAutoFullBatteryAlarmEnable() {
        return appSharedPrefs.getBoolean(IS_ALARM_ENABLE, true);
    }

    public void setAutoFullBatteryAlarmEnable(Boolean param) {
        prefsEditor.putBoolean(IS_ALARM_ENABLE, param).commit();
    }

    /**
     * Lets callers tell "never set" apart from a stored value, which the getter's true default
     * would hide.
     */
    public Boolean getAutoAlarmEnableContains() {
        return appSharedPrefs.contains(IS_ALARM_ENABLE);
    }

    public Boolean getAutoTheftAlarmEnable() {
        return appSharedPrefs.getBoolean(IS_THEFTALARM_ENABLE, false);
    }

    public void setAutoTheftAlarmEnable(Boolean param) {
        prefsEditor.putBoolean(IS_THEFTALARM_ENABLE, param).commit();
    }

    public void setTheftAlarmActive(Boolean param) {
        prefsEditor.putBoolean(IS_THEFTALARM_ACTIVE, param).commit();
    }

    public Boolean getAutoTheftAlarmEnableContains() {
        return appSharedPrefs.contains(IS_THEFTALARM_ENABLE);
    }

    public Boolean getAlarmActive() {
        return appSharedPrefs.getBoolean(IS_ALARM_ACTIVE, false);
    }

    public void setAlarmActive(Boolean param) {
        prefsEditor.putBoolean(IS_ALARM_ACTIVE, param).commit();
    }


    public Boolean getAutoLowBatteryAlarmEnable() {
        return appSharedPrefs.getBoolean(IS_LOW_BATTERY_ALARM_ENABLE, false);
    }

    public void setAutoLowBatteryAlarmEnable(Boolean param) {
        prefsEditor.putBoolean(IS_LOW_BATTERY_ALARM_ENABLE, param).commit();
    }

    public Boolean getHighTemperatureEnable() {
        return appSharedPrefs.getBoolean(IS_HIGH_TEMPERATURE_ALARM_ENABLE, false);
    }

    public void setHighTemperatureEnable(Boolean param) {
        prefsEditor.putBoolean(IS_HIGH_TEMPERATURE_ALARM_ENABLE, param).commit();
    }

    public Boolean getBatteryLowAlarmActive() {
        return appSharedPrefs.getBoolean(IS_BATTERY_LOW_ALARM_ACTIVE, false);
    }

    public void setBatteryLowAlarmActive(Boolean param) {
        prefsEditor.putBoolean(IS_BATTERY_LOW_ALARM_ACTIVE, param).commit();
    }

    public int getspShareCount() {
        return appSharedPrefs.getInt(SHARE_COUNT, 0);
    }

    public void setspShareCount() {
        // Reads the current count and stores it plus one: absent becomes 1, 4 becomes 5; at
        // Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
        prefsEditor.putInt(SHARE_COUNT, appSharedPrefs.getInt(SHARE_COUNT, 0) + 1).commit();
    }

    public int getspRateCount() {
        return appSharedPrefs.getInt(RATE_COUNT, 0);
    }

    public void setspRateCount() {
        prefsEditor.putInt(RATE_COUNT, appSharedPrefs.getInt(RATE_COUNT, 0) + 1).commit();
    }

    public int getspFullAlarmShowCount() {
        return appSharedPrefs.getInt(FULLBATTERY_COUNT, 0);
    }

    public void setspFullAlarmShowCount(boolean isClear) {
        // The increment is computed first and then discarded when isClear is set; with 2 stored,
        // false saves 3 and true saves 0.
        int count = getspFullAlarmShowCount() + 1;
        if (isClear) {
            count = 0;
        }
        prefsEditor.putInt(FULLBATTERY_COUNT, count).commit();
    }

    public int getspLowAlarmShowCount() {
        return appSharedPrefs.getInt(LOWBATTERY_COUNT, 0);
    }

    public void setspLowAlarmShowCount(boolean isClear) {
        // Same increment-or-reset rule as the full-battery counter, kept under its own key: with 7
        // stored, false saves 8 and true saves 0.
        int count = getspLowAlarmShowCount() + 1;
        if (isClear) {
            count = 0;
        }
        prefsEditor.putInt(LOWBATTERY_COUNT, count).commit();
    }

    public Boolean getIsSpRate() {
        return appSharedPrefs.getBoolean(IS_SP_RATE, false);
    }

    public void setIsSpRate(Boolean isSpRate) {
        prefsEditor.putBoolean(IS_SP_RATE, isSpRate).commit();
    }

    public Boolean getIsSpShare() {
        return appSharedPrefs.getBoolean(IS_SP_SHARE, false);
    }

    public void setIsSpShare(Boolean isSpShare) {
        prefsEditor.putBoolean(IS_SP_SHARE, isSpShare).commit();
    }

    public String getTemperatureType() {
        // Stored as a string with "0" when unset, so callers compare or parse the text rather than
        // an int.
        return appSharedPrefs.getString(TEMPERATURE_TYPE, "0");
    }

    public void setTemperatureType(String type) {
        prefsEditor.putString(TEMPERATURE_TYPE, type).commit();
    }

    public String get_BATTERY_CHARGE_LEVEL() {
        // Levels are kept as strings, "100" and "15" when unset; the setters store whatever text
        // they get, so a non-numeric value comes back unchanged and callers must parse it.
        return appSharedPrefs.getString(BATTERY_LEVEL, "100");
    }

    public void set_BATTERY_CHARGE_LEVEL(String level) {
        prefsEditor.putString(BATTERY_LEVEL, level).commit();
    }

    public String get_BATTERY_LOW_LEVEL() {
        return appSharedPrefs.getString(BATTERY_LOW_LEVEL, "15");
    }

    public void set_BATTERY_LOW_LEVEL(String level) {
        prefsEditor.putString(BATTERY_LOW_LEVEL, level).commit();
    }

    public String get_USER_EMAIL() {
        // An empty string is returned both when nothing is stored and when an empty string was
        // saved, so callers cannot tell the two apart.
        return appSharedPrefs.getString(USER_EMAIL, "");
    }

    public void set_USER_EMAIL(String email) {
        prefsEditor.putString(USER_EMAIL, email).commit();
    }

    public String getUSER_PIN() {
        return appSharedPrefs.getString(USER_PIN, "");
    }

    public void setUSER_PIN(String pin) {
        prefsEditor.putString(USER_PIN, pin).commit();
    }

    public String getRingtoneUri() {
        // The ringtone URI and default ringtone are separate keys, each returning an empty string
        // until set.
        return appSharedPrefs.getString(RINGTONE_URI, "");
    }

    public void setRingtoneUri(String ringtoneuri) {
        prefsEditor.putString(RINGTONE_URI, ringtoneuri).commit();
    }

    public String getDEFAULT_RINGTONE() {
        return appSharedPrefs.getString(DEFAULT_RINGTONE, "");
    }

    public void setDEFAULT_RINGTONE(String ringtone) {
        prefsEditor.putString(DEFAULT_RINGTONE, ringtone).commit();
    }

    public boolean getIsFullBatteryAlarmServiceInit() {
        // Both service-init flags default to false and stay set until their setter writes false.
        return appSharedPrefs.getBoolean(IS_SERVICE_INIT, false);
    }

    public void setIsFullBatteryAlarmServiceInit(boolean isInit) {
        prefsEditor.putBoolean(IS_SERVICE_INIT, isInit).commit();
    }

    public boolean getIsBatteryLowAlarmServiceInit() {
        return appSharedPrefs.getBoolean(IS_BATTERY_LOW_SERVICE_INIT, false);
    }

    public void setIsBatteryLowAlarmServiceInit(boolean isInit) {
        prefsEditor.putBoolean(IS_BATTERY_LOW_SERVICE_INIT, isInit).commit();
    }

    public Boolean getForceUpdateNotification() {
        return appSharedPrefs.getBoolean(FORCE_UPDATE_NOTIFICATION, false);
    }

    public void setForceUpdateNotification(Boolean isForceUpdate) {
        prefsEditor.putBoolean(FORCE_UPDATE_NOTIFICATION, isForceUpdate).commit();
    }

    public Boolean getNormalUpdateNotification() {
        return appSharedPrefs.getBoolean(NORMAL_UPDATE_NOTIFICATION, false);
    }

    public void setNormalUpdateNotification(Boolean isNormalUpdate) {
        prefsEditor.putBoolean(NORMAL_UPDATE_NOTIFICATION, isNormalUpdate).commit();
    }

    public String getForceUpdateVersion() {
        // Version strings default to "0" until a setter saves one.
        return appSharedPrefs.getString(FORCE_UPDATE_VERSION, "0");
    }

    public void setForceUpdateVersion(String version) {
        prefsEditor.putString(FORCE_UPDATE_VERSION, version).commit();
    }

    public String getNormalUpdateVersion() {
        return appSharedPrefs.getString(NORMAL_UPDATE_VERSION, "0");
    }

    public void setNormalUpdateVersion(String version) {
        prefsEditor.putString(NORMAL_UPDATE_VERSION, version).commit();
    }

    public Boolean getIsVibration() {
        return appSharedPrefs.getBoolean(IS_VIBRATION, false);
    }

    public void setIsVibration(Boolean vibration) {
        prefsEditor.putBoolean(IS_VIBRATION, vibration).commit();
    }

    public Boolean getPlayOnSilent() {
        return appSharedPrefs.getBoolean(PLAY_ON_SILENT, false);
    }

    public void setPlayOnSilent(Boolean playonsilent) {
        prefsEditor.putBoolean(PLAY_ON_SILENT, playonsilent).commit();
    }

    /**
     * Reads and writes the entry under "is_show_notification", the same key IS_SHOW_NOTIFICATION
     * names.
     */
    public Boolean getIsShowPercentage() {
        return appSharedPrefs.getBoolean(IS_SHOW_NOTIFICATION, false);
    }

    public void setIsShowPercentage(Boolean bShow) {
        prefsEditor.putBoolean(IS_SHOW_NOTIFICATION, bShow).commit();
    }

    public Boolean getShowChargeTime() {
        return appSharedPrefs.getBoolean(IS_SHOW_CHARGE_TIME, false);
    }

    public void setShowChargeTime(Boolean b) {
        prefsEditor.putBoolean(IS_SHOW_CHARGE_TIME, b).commit();
    }

    /**
     * Writes to the default preferences; getOSString then returns the value argument only when
     * nothing is stored under Key.
     */
    public static void setOSString(Context ctx, String Key, String value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Key, value);
        editor.commit();
    }

    public static String getOSString(Context ctx, String Key, String value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPreferences.getString(Key, value);
    }

    public static void setOSBoolean(Context ctx, String Key, Boolean value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Key, value);
        editor.commit();
    }

    /**
     * Returns false when the key is absent.
     */
    public static Boolean getOSBoolean(Context ctx, String Key) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPreferences.getBoolean(Key, false);
    }

    /**
     * Uses the same default store as setOSBoolean, so a value saved by either can be read with
     * getOSBoolean or either getBoolean overload.
     */
    public static void setBoolean(Context ctx, String key, Boolean b) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, b);
        editor.commit();
    }

    /**
     * Returns false when ctx is null or nothing is stored under key.
     */
    public static Boolean getBoolean(Context ctx, String key) {
        if (ctx != null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Returns the default b when ctx is null or nothing is stored under key.
     */
    public static Boolean getBoolean(Context ctx, String key, Boolean b) {
        if (ctx != null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            return sharedPreferences.getBoolean(key, b);
        }
        return b;
    }

    public static void setOsInteger(Context ctx, String key, Integer value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static Integer getOsInteger(Context ctx, String key) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns 0 when the key is absent.
        return sharedPreferences.getInt(key, 0);
    }

    public static void setAdStatus(Context ctx, String key, String value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getAdStatus sees the new value immediately even before the write finishes.
        editor.apply();
    }

    public static String getAdStatus(Context ctx, String key) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns "0" when nothing is stored under key.
        return sharedPreferences.getString(key, "0");
    }

    public static void setInteger(Context ctx, String key, Integer value) {
        // "MYPRENCE" is a third store, separate from both "SDB_FBT" and the default preferences.
        sharedPreferences = ctx.getSharedPreferences("MYPRENCE",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static Integer getIntegerFullBattery(Context ctx, String key) {
        sharedPreferences = ctx.getSharedPreferences("MYPRENCE",
                Context.MODE_PRIVATE);
        // getIntegerFullBattery and getIntegerLowBattery read the same file and key space and
        // differ only in their defaults, 20 and 14; once setInteger has stored 30 under a key,
        // both return 30 for it.
        return sharedPreferences.getInt(key, 20);
    }

    public static Integer getIntegerLowBattery(Context ctx, String key) {
        sharedPreferences = ctx.getSharedPreferences("MYPRENCE",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 14);
    }
}
