package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneno.fullbatteryandunpluggedalarm.Adpater.FullBatteryCountAdapter;
import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.database.DBBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.pojo.SingleItemListModel;

import java.util.ArrayList;

/**
 * ActivitySettings lists the app's settings: the theft-alarm PIN, the full and low battery levels,
 * the low-battery and high-temperature alarms, the temperature unit, the flashlight blink and
 * spoken level on the full alarm, and the sound, notification-bar and weekly-report screens.
 * The blink and speak rows need no code: their keys are the HelperClass keys the alarm reads.
 */
public class ActivitySettings extends PreferenceActivity {

    static final String ACTUAL_FULL_BATTERY = "Actual Full Battery";

    AppPrefrence appPrefrence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preference);

        // Climbs three parents from the list to reach the PreferenceActivity's root, as
        // ActivitySoundPreference does.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        root.addView(bar, 0); // insert at top
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appPrefrence = new AppPrefrence(this);

        findPreference("pref_pin").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (new DBBatteryAlarm(ActivitySettings.this).getPin().length() == 0) {
                    openPinScreen(HelperClass.SET_PIN);
                } else {
                    openPinScreen(HelperClass.CHANGE_PIN);
                }
                return true;
            }
        });

        findPreference("pref_full_level").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showLevelDialog(true);
                return true;
            }
        });
        findPreference("pref_low_level").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showLevelDialog(false);
                return true;
            }
        });

        CheckBoxPreference lowAlarmPreference = (CheckBoxPreference) findPreference("pref_low_alarm");
        lowAlarmPreference.setChecked(appPrefrence.getAutoLowBatteryAlarmEnable());
        lowAlarmPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                appPrefrence.setAutoLowBatteryAlarmEnable((Boolean) newValue);
                // Arms the low alarm now, as unplugging does, so it rings while already on battery.
                appPrefrence.setBatteryLowAlarmActive((Boolean) newValue);
                return true;
            }
        });

        CheckBoxPreference highTemperaturePreference = (CheckBoxPreference) findPreference("pref_high_temperature");
        highTemperaturePreference.setChecked(appPrefrence.getHighTemperatureEnable());
        highTemperaturePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                appPrefrence.setHighTemperatureEnable((Boolean) newValue);
                return true;
            }
        });

        // "1" is Fahrenheit, "0" Celsius.
        CheckBoxPreference fahrenheitPreference = (CheckBoxPreference) findPreference("pref_fahrenheit");
        fahrenheitPreference.setChecked(appPrefrence.getTemperatureType().equals("1"));
        fahrenheitPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                appPrefrence.setTemperatureType((Boolean) newValue ? "1" : "0");
                return true;
            }
        });

        openOnClick("pref_sound", ActivitySoundPreference.class);
        openOnClick("pref_notification", ActivityNotificationPreference.class);
        openOnClick("pref_weekly_report", ActivityWeeklyReport.class);

        // The home screen's "SET PIN" dialog sets this flag to come straight to setting the PIN.
        if (AppPrefrence.getBoolean(this, "isFromSetPinPopup")) {
            AppPrefrence.setBoolean(this, "isFromSetPinPopup", false);
            openPinScreen(HelperClass.SET_PIN);
        }
    }

    private void openOnClick(String key, final Class<?> activityClass) {
        findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(ActivitySettings.this, activityClass));
                return true;
            }
        });
    }

    /**
     * Stores the device's Google account e-mail as the PIN's recovery address, then opens the PIN
     * screen with the given extra (SET_PIN also sets SET_PIN_AND_ENABLE). This screen finishes,
     * because the PIN screen opens settings again when it is done.
     */
    private void openPinScreen(String extra) {
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length > 0) {
            appPrefrence.set_USER_EMAIL(accounts[0].name);
        }
        Intent intent = new Intent(this, ActivityPassword.class);
        intent.putExtra(extra, true);
        if (extra.equals(HelperClass.SET_PIN)) {
            intent.putExtra(HelperClass.SET_PIN_AND_ENABLE, true);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Full list "80" … "100" and "Actual Full Battery" (stored as 101); low list "1" … "50". The
     * list position is stored too, so the adapter can check the saved row next time.
     */
    private void showLevelDialog(final boolean isFull) {
        final ArrayList<SingleItemListModel> items = new ArrayList<>();
        if (isFull) {
            for (int i = 80; i <= 100; i++) {
                items.add(new SingleItemListModel(String.valueOf(i)));
            }
            items.add(new SingleItemListModel(ACTUAL_FULL_BATTERY));
        } else {
            for (int i = 1; i <= 50; i++) {
                items.add(new SingleItemListModel(String.valueOf(i)));
            }
        }
        final FullBatteryCountAdapter adapter = new FullBatteryCountAdapter(this, items, isFull);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        new AlertDialog.Builder(this)
                .setTitle(isFull ? R.string.full_level_dialog_title : R.string.low_level_dialog_title)
                .setView(recyclerView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int pos = adapter.getPosition();
                        String value = items.get(pos).getItemData();
                        if (isFull) {
                            AppPrefrence.setInteger(ActivitySettings.this, "posFullValue", pos);
                            appPrefrence.set_BATTERY_CHARGE_LEVEL(value.equals(ACTUAL_FULL_BATTERY) ? "101" : value);
                        } else {
                            AppPrefrence.setInteger(ActivitySettings.this, "posLowValue", pos);
                            appPrefrence.set_BATTERY_LOW_LEVEL(value);
                        }
                    }
                })
                .setNegativeButton(R.string.seconday_cancel, null)
                .show();
    }

    /**
     * Back, from the key or the toolbar arrow, returns to the home screen: the one below, or a new
     * one when the home screen finished itself to come here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
