/*
 * Shows battery details. Capacity is read once through reflection, and a battery-changed receiver
 * registered in onResume refreshes health, level, power source, technology, temperature, voltage
 * and status on each broadcast. A banner ad is loaded into lay_banner only when the pro flag is
 * off and the device is online. Capacity must be read before the receiver is registered, because
 * the receiver only prints the stored value.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.Admob;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ActivityBatteryDetails extends Activity implements View.OnClickListener {


    public TextView
            mTextViewTitleActionBar,
            mTextViewCapacityDetails,
            mTextViewHealthDetails,
            mTextViewLevelDetails,
            mTextViewPowerSourceDetails,
            mTextViewTechnologyDetails,
            mTextViewTemperatureDetails,
            mTextViewVoltageDetails,
            mTextViewChargingStatusDetails;
    ImageView
            mImgBack;
    public LinearLayout
            mLinerBatteryCapacity,
            mLinerBatteryHealth,
            mLinerBatteryLevel,
            mLinerPowerSource,
            mLinerTechnology,
            mLinerTemperature,
            mLinerVoltage,
            mLinerChargingStatus;

    /**
     * Voltage in volts, converted from the millivolts in the broadcast.
     */
    float fullVoltage;
    /**
     * fullVoltage rounded to one decimal place for display.
     */
    Double decimalVoltage;
    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();
    /**
     * Capacity in mAh from the reflected power profile; it stays 0.0 when reflection fails.
     */
    double batteryCapacity;

    DecimalFormat decimalformat;
    private FrameLayout lay_banner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_battery_details);
        init();
        // Read before registering the receiver so the first update already has a capacity to
        // print.
        getBatteryCapacity();

        if (!AppPrefrence.getBoolean(this, HelperClass.IS_PRO_VERSION)) {

            RelativeLayout layout = findViewById(R.id.lay_banner);
            if (mConnectionDetector.check_internet(this)) {

                AdView adView = new AdView(this);
                Admob admob = new Admob();
                admob.loadBanner(this, layout, adView);
            }
        }
    }

    private void init() {
        mLinerBatteryCapacity = (LinearLayout) findViewById(R.id.lay_bd_capacity);
        mLinerBatteryHealth = (LinearLayout) findViewById(R.id.lay_bd_health);
        mLinerBatteryLevel = (LinearLayout) findViewById(R.id.lay_bd_level);

        mLinerPowerSource = (LinearLayout) findViewById(R.id.lay_bd_power_source);
        mLinerTechnology = (LinearLayout) findViewById(R.id.lay_bd_technology);
        mLinerTemperature = (LinearLayout) findViewById(R.id.lay_bd_temperature);
        mLinerVoltage = (LinearLayout) findViewById(R.id.lay_bd_voltage);
        mLinerChargingStatus = (LinearLayout) findViewById(R.id.lay_bd_charging_status);

        mTextViewCapacityDetails = (TextView) findViewById(R.id.txt_capacity_details);
        mTextViewHealthDetails = (TextView) findViewById(R.id.txt_health_detail);
        mTextViewLevelDetails = (TextView) findViewById(R.id.txt_level_details);
        mTextViewPowerSourceDetails = (TextView) findViewById(R.id.txt_power_source_details);
        mTextViewTechnologyDetails = (TextView) findViewById(R.id.txt_technology_details);
        mTextViewTemperatureDetails = (TextView) findViewById(R.id.txt_temperature_details);
        mTextViewVoltageDetails = (TextView) findViewById(R.id.txt_voltage_details);
        mTextViewChargingStatusDetails = (TextView) findViewById(R.id.txt_charging_status_details);


        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTextViewTitleActionBar = (TextView) findViewById(R.id.tv_title);
        mTextViewTitleActionBar.setText(getString(R.string.nav_battery_details));

        clickHandle();

    }

    private void clickHandle() {
        mLinerBatteryCapacity.setOnClickListener(this);
        mLinerBatteryHealth.setOnClickListener(this);
        mLinerBatteryLevel.setOnClickListener(this);
        mLinerPowerSource.setOnClickListener(this);
        mLinerTechnology.setOnClickListener(this);
        mLinerTemperature.setOnClickListener(this);
        mLinerVoltage.setOnClickListener(this);
        mLinerChargingStatus.setOnClickListener(this);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    private final BroadcastReceiver battery_receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra counts as no battery, which sends the update to the not-present
            // branch.
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            int level = 0;

            if (present) {
                // Turns the raw level into a percent and guards against the -1 defaults and
                // division by zero. For example, raw 45 with scale 100 gives 45, and raw 3 with
                // scale 4 gives 300 / 4 = 75.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }

                String BatteryHealth = getHealthString(health);
                String BatteryPlugged = getPlugTypeString(plugType);
                String BatteryStatus = getStatusString(status);

                mTextViewCapacityDetails.setText(batteryCapacity + " mAh");
                mTextViewHealthDetails.setText(BatteryHealth);
                mTextViewLevelDetails.setText(level + "%");
                mTextViewPowerSourceDetails.setText(BatteryPlugged);
                mTextViewTechnologyDetails.setText(technology);

                // The temperature extra is in tenths of a degree Celsius; for example 305 becomes
                // 30.5.
                float temp = temperature / 10f;
                String BatteryTemp = temp + " " + Character.toString((char) 0x00B0) + "C";
                mTextViewTemperatureDetails.setText(BatteryTemp);
                try {

                    // Millivolts to volts, then rounded to one decimal. For example 4215 gives
                    // 4.215, which formats to "4.2" and parses to 4.2. The format always writes a
                    // dot, which Double.valueOf needs, whatever the locale's decimal separator.
                    fullVoltage = (float) (voltage * 0.001);
                    decimalformat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                    decimalVoltage = Double.valueOf(decimalformat.format(fullVoltage));
                    mTextViewVoltageDetails.setText(decimalVoltage + " Volt");
                } catch (NumberFormatException n) {
                    Log.e("Error number Format", "Number Format Error: ");
                }
                mTextViewChargingStatusDetails.setText(BatteryStatus);
            } else {
                // Every field shows the same not-present message, so no stale values stay on
                // screen.
                mTextViewCapacityDetails.setText("Battery not present!!!");
                mTextViewHealthDetails.setText("Battery not present!!!");
                mTextViewLevelDetails.setText("Battery not present!!!");
                mTextViewPowerSourceDetails.setText("Battery not present!!!");
                mTextViewTechnologyDetails.setText("Battery not present!!!");
                mTextViewTemperatureDetails.setText("Battery not present!!!");
                mTextViewVoltageDetails.setText("Battery not present!!!");
                mTextViewChargingStatusDetails.setText("Battery not present!!!");
            }

        }
    };


    private void registerBatteryLevelReceiver() {

        try {
            IntentFilter filter = new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED);

            // On API 26 and above the overload that takes flags is used. Any registration failure
            // is silently ignored, and the fields then keep their layout defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                registerReceiver(this.battery_receiver, filter, RECEIVER_EXPORTED);
            else
                registerReceiver(this.battery_receiver, filter );


        } catch (Exception e) {


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBatteryLevelReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is only logged.
        try {
            if (battery_receiver != null) {
                unregisterReceiver(battery_receiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the internal PowerProfile with this context and calls
     * getAveragePower("battery.capacity") on it. If construction fails, powerProfile stays null
     * and the second call throws; that is caught too, so batteryCapacity keeps its earlier value.
     */
    public void getBatteryCapacity() {
        Object powerProfile = null;

        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(this);

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The Object returned by invoke is unboxed from Double through the cast.
            batteryCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.lay_bd_capacity) {

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Any health value not listed, such as cold, maps to "Unknown".
     */
    private String getHealthString(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Over Heat";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over Voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Failure";
            default:
                return "Unknown";
        }
    }

    /**
     * Only AC and USB are named; any other value, including 0 when unplugged, shows "Unknown".
     */
    private String getPlugTypeString(int plugType) {
        switch (plugType) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            default:
                return "Unknown";
        }
    }

    /**
     * Status codes not listed map to "Unknown".
     */
    private String getStatusString(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not Charging";
            default:
                return "Unknown";
        }
    }


}
