/*
 * Shows the notification-bar settings screen, built from a preference XML resource under a custom
 * title bar with a back button, and keeps two checkboxes in step with AppPrefrence. The
 * charge-time box is only enabled while the show-percentage box is on. Turning percentage off
 * forces charge time off and stops MyNotificationService, and turning it on starts that service. A
 * banner ad is loaded only for non-pro users with an internet connection. A battery-changed
 * receiver, registered from onResume to onPause, records the current plug source into fields.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.Admob;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.service.MyNotificationService;
import com.google.android.gms.ads.AdView;

public class ActivityNotificationPreference extends PreferenceActivity implements View.OnClickListener {

    /**
     * Kept as a field because both the on-open check and the percentage listener must enable,
     * disable or uncheck it.
     */
    CheckBoxPreference chk_charge_time;
    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();
    ImageView mImgBack;
    TextView mTextViewTitleActionBar;
    AppPrefrence apppreference;
    int plugged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        addPreferencesFromResource(R.xml.notification_preference);
        setContentView(R.layout.ad_layout);

        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);

        mTextViewTitleActionBar = (TextView) findViewById(R.id.tv_title);
        mTextViewTitleActionBar.setText(getString(R.string.notification_bar_setting));

        apppreference = new AppPrefrence(this);

        final CheckBoxPreference chk_show_percentage = (CheckBoxPreference) findPreference("chk_show_percentage");
        chk_charge_time = (CheckBoxPreference) findPreference("chk_charge_time");


        // On open, a disabled percentage setting also forces charge time unchecked, disabled and
        // stored as false, so the two settings can never both be stored as on-time-only.
        if (apppreference.getIsShowPercentage()) {
            chk_charge_time.setEnabled(true);
        } else {
            chk_charge_time.setEnabled(false);
            chk_charge_time.setChecked(false);
            apppreference.setShowChargeTime(false);
        }


        chk_show_percentage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change listener runs before the checkbox takes its new value, so isChecked()
                // still holds the old state: true here means the user is turning percentage off.
                if (chk_show_percentage.isChecked()) {
                    chk_charge_time.setEnabled(false);
                    apppreference.setIsShowPercentage(false);
                    chk_charge_time.setChecked(false);
                    apppreference.setShowChargeTime(false);

                    //Make sure we stop any existing service first
                    if (MyNotificationService.mService != null) {
                        // The static service reference is non-null only while the service instance
                        // is set, so stopSelf is skipped when nothing is running.
                        MyNotificationService.mService.stopSelf();
                    }

                } else {
                    chk_charge_time.setEnabled(true);
                    apppreference.setIsShowPercentage(true);

                    Intent service = new Intent(ActivityNotificationPreference.this, MyNotificationService.class);
                    // Starting the service lets the notification show the percentage as soon as
                    // the box is ticked.
                    startService(service);
                }
                // Returning true lets the checkbox persist and display the new value.
                return true;
            }
        });


        chk_charge_time.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same old-state reading as above: a box that is checked now is being unchecked,
                // so the stored flag is the inverse of isChecked().
                if (chk_charge_time.isChecked()) {
                    apppreference.setShowChargeTime(false);
                } else {
                    apppreference.setShowChargeTime(true);
                }
                return true;
            }
        });


        /*************************** ADMOB ADD ****************/

        if (!AppPrefrence.getBoolean(ActivityNotificationPreference.this,
                HelperClass.IS_PRO_VERSION)) {

            // The banner container stays empty for pro users or when the connection check fails.
            RelativeLayout lay_banner = (RelativeLayout) findViewById(R.id.lay_banner);

            if (mConnectionDetector.check_internet(ActivityNotificationPreference.this)) {
                AdView adView = new AdView(ActivityNotificationPreference.this);
                Admob ad = new Admob();
                ad.loadBanner(ActivityNotificationPreference.this, lay_banner, adView);
            }
        }
    }

    /**
     * -2 matches no EXTRA_PLUGGED value, so the first broadcast always counts as a change.
     */
    float tmp_Plugged = -2;
    /**
     * Receiving battery status and tracking the plug state
     *
     */
    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_PLUGGED is 0 when running on battery and a non-zero plug-source code
            // otherwise; 0 is also the default if the extra is missing.
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            int status = plugged;
            if (tmp_Plugged != status) {
                tmp_Plugged = status;
            }


        }
    };

    @Override
    public void onResume() {
        if (batteryInfoReceiver != null) {
            // API 26 and later take the overload with receiver flags, and this one marks the
            // receiver exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest
                // battery state right away.
                registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                        RECEIVER_EXPORTED);
            }
            else {
                registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, which is caught so onPause cannot crash.
            if (batteryInfoReceiver != null)
                unregisterReceiver(batteryInfoReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled, and it simply closes the screen.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }
    }
}
