/*
 * Runs the home screen of a battery alarm app. A battery broadcast receiver is registered in
 * onResume and removed in onPause. On each broadcast it fills in the level, health, temperature,
 * time estimate and switch states, recolours the background by level band, can play a spoken level
 * clip, and posts notifications for high temperature and for charging time after unplugging. Ten
 * java.util.Timer tasks, also started in onResume and stopped in onPause or onDetach, post
 * repeating translate animations for decorative images onto a Handler. Taps on the alert rows
 * toggle the charge and theft alarm preferences while a charger is connected, and the receiver,
 * onClick and allInfo share fields such as plugged and batterylevel.
 */
package com.zalneno.fullbatteryandunpluggedalarm.Fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityBatteryDetails;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityPassword;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivitySettings;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.database.DBBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.helper.Admob;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.helper.SpannableCustomCharacter;
import com.zalneno.fullbatteryandunpluggedalarm.helper.SpannableCustomTypeface;
import com.zalneno.fullbatteryandunpluggedalarm.util.Version;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Acts as the click listener for the four tappable rows wired in initView; onClick tells them
 * apart by view ID.
 */
public class FragmentHomeScreen extends Fragment implements View.OnClickListener {

    /**
     * Keys accepted by changeButtonColor to pick which switch to set; any other string leaves both
     * switches unchanged.
     */
    public static String BATTERY_ALARM = "batteryAlarm";
    public static String THEFT_ALARM = "theftAlarm";
    /**
     * Static container for the banner ad, so it refers to the view from the most recent initView
     * call.
     */
    public static RelativeLayout banner;
    /**
     * Static so changeButtonColor, called from both onClick and the receiver, reaches the switch;
     * each initView call replaces it with the newly inflated view.
     */
    private static SwitchCompat mSwitchButtonChargeAlert;
    private static SwitchCompat mSwitchButtonTheftAlert;
    /**
     * Builder and manager from the latest getNotification call, kept in static fields.
     */
    private static NotificationCompat.Builder mBuilder;
    public static NotificationManager mNotifyManager;

    /**
     * Shows the raw level number, redrawn on every battery broadcast.
     */
    public TextView mTextViewHomePercentage;
    public TextView txt_temperature;
    public TextView txt_helth;
    public TextView txt_charge_time;
    /**
     * Recoloured by the receiver according to which 20-point level band the battery is in.
     */
    RelativeLayout mRelativeMainSetBg;
    /**
     * Bubble layer shown only while power is connected.
     */
    RelativeLayout mRelativeBubbleControl;
    int batterylevel;
    /**
     * Text of the last charging-time notification, built in the receiver's unplug branch.
     */
    String showTimeResult;
    /**
     * Duration of the last completed charge in whole hours and leftover minutes, written only when
     * both stored time strings parse.
     */
    int hours;
    int mins;
    /**
     * Flat with no amplitude while on battery, animated white wave while charging.
     */
    public WaveLoadingView mWaveLoadingView;
    View rootView;
    AppPrefrence appPrefrence;
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10;
    /**
     * Consulted before a banner ad is requested, so no ad load starts when check_internet reports
     * no connection.
     */
    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();
    /**
     * Bound to the looper of the thread that constructs the fragment; the timer tasks post to it
     * so animations start there rather than on a Timer thread.
     */
    private final Handler mTimerHandler = new Handler();
    String TAG = "FragmentBatteryDetails";
    /**
     * 0 shows Celsius; any other value parsed from the preference makes the receiver show
     * Fahrenheit.
     */
    int temperatureType = 0;
    int health_battery = 0;
    String strHealth = "";
    String strTemperature = "";
    static NotificationChannel notificationChannel;
    RelativeLayout mRelativebackground;
    AlarmManager alarmManager = null;
    /**
     * Caches of the last values shown, compared in the receiver so text and colours are redrawn
     * only on change; they start at -1 (-2 for the plug state) so the first normal reading differs
     * from them.
     */
    int tmp_Helth = -1;
    int tmp_Battery = -1;
    float tmp_Temperature = -1;
    float tmp_Plugged = -2;
    /**
     * Result of isPlugged for the latest broadcast: true for AC, USB or wireless power.
     */
    boolean pluged = false;
    private NavigationView mNavigationView;
    /**
     * Source of the stored PIN that onClick checks before the theft alarm can be toggled.
     */
    DBBatteryAlarm db;
    private RelativeLayout coordinatorLayout;
    /**
     * One Timer per decorative image; each Timer owns a background thread that keeps running until
     * stopTimer cancels it.
     */
    private Timer mTimer1, mTimer2, mTimer3, mTimer4, mTimer5, mTimer6, mTimer7, mTimer8, mTimer9, mTimer10;
    private TimerTask mTt1, mTt2, mTt3, mTt4, mTt5, mTt6, mTt7, mTt8, mTt9, mTt10;

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED intent by registering a null receiver, which returns
     * the last broadcast without subscribing to later ones. Static, so any Context can be passed.
     */
    public static boolean isPlugged(Context context) {
        boolean isPlugged = false;
        Intent intent;
        // The registerReceiver overload that takes a flags argument exists only from API 26, hence
        // the split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // -1 marks a missing extra and matches none of the power-source constants, so it yields
        // false, as does any source other than AC, USB or wireless.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        // Together the two checks mean API 17 or higher, where BATTERY_PLUGGED_WIRELESS is
        // available; below that only AC and USB count.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isPlugged = isPlugged
                        || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            }
        }
        return isPlugged;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView, which initView and every timer task search for their views.
        rootView = inflater.inflate(R.layout.fragment_home_screen, container, false);


        // db is later asked for the PIN in onClick.
        db = new DBBatteryAlarm(getActivity());
        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        // Has to run before the next check, because initView is where appPrefrence is created.
        initView();
        // An empty preference leaves temperatureType at 0, meaning Celsius; a non-empty value must
        // parse as an int, or parseInt throws NumberFormatException.
        if (appPrefrence.getTemperatureType().length() > 0) {
            temperatureType = Integer.parseInt(appPrefrence.getTemperatureType());
        }
        return rootView;
    }


    /**
     * Binds views, applies the MISO typeface to the three stat labels, wires the row clicks,
     * starts the charge switch unchecked and requests a banner ad for non-pro users who are
     * online.
     */
    private void initView() {
        appPrefrence = new AppPrefrence(getActivity());

        mRelativeMainSetBg = (RelativeLayout) rootView.findViewById(R.id.rel_main_set_bg);
        mRelativebackground = (RelativeLayout) rootView.findViewById(R.id.rel_background);
        LinearLayout mLinearMainbatteryEstimeateLayout = (LinearLayout) rootView.findViewById(R.id.lay_main_show_battery_percentage);
        mRelativeBubbleControl = (RelativeLayout) rootView.findViewById(R.id.rel_bubble_control);
        LinearLayout mLinearChargeAlert = (LinearLayout) rootView.findViewById(R.id.lay_charge_alert);
        LinearLayout mLinearTheftAlert = (LinearLayout) rootView.findViewById(R.id.lay_theft_alert);
        LinearLayout mLinearBatteysaver = (LinearLayout) rootView.findViewById(R.id.lay_battery_saver);
        mSwitchButtonChargeAlert = (SwitchCompat) rootView.findViewById(R.id.switch_charge_alert);
        mSwitchButtonTheftAlert = (SwitchCompat) rootView.findViewById(R.id.switch_theft_alert);
        mTextViewHomePercentage = (TextView) rootView.findViewById(R.id.txt_home_percentage);
        txt_helth = (TextView) rootView.findViewById(R.id.txt_home_battery_life);
        txt_charge_time = (TextView) rootView.findViewById(R.id.txt_home_time);
        txt_temperature = (TextView) rootView.findViewById(R.id.txt_home_temperature);

        HelperClass.setTypeface(getActivity(), txt_temperature, HelperClass.MISO);
        HelperClass.setTypeface(getActivity(), txt_helth, HelperClass.MISO);
        HelperClass.setTypeface(getActivity(), txt_charge_time, HelperClass.MISO);

        // All four rows route to onClick.
        mLinearChargeAlert.setOnClickListener(this);
        mLinearTheftAlert.setOnClickListener(this);
        mLinearBatteysaver.setOnClickListener(this);
        mLinearMainbatteryEstimeateLayout.setOnClickListener(this);
        // Starts unchecked; the first battery broadcast after onResume sets both switches from the
        // preferences and the plug state.
        changeButtonColor(BATTERY_ALARM, false);
        coordinatorLayout = (RelativeLayout) rootView.findViewById(R.id.coordinatorLayout);
        mWaveLoadingView = rootView.findViewById(R.id.waveLoadingView);
        banner = (RelativeLayout) rootView.findViewById(R.id.lay_banner);
        // The ad is requested only when the pro flag is false and check_internet reports a
        // connection.
        if (!AppPrefrence.getBoolean(getActivity(), HelperClass.IS_PRO_VERSION)) {

            if (mConnectionDetector.check_internet(getContext())) {

                AdView mAdView = new AdView(getActivity());
                Admob mAdmob = new Admob();
                mAdmob.loadBanner(getActivity(), banner, mAdView);

            }
        }
    }

    /**
     * Starts a repeating animation for img_one: first run after 100 ms, then every 1100 ms. The
     * other nine start methods follow the same pattern with their own image, delay and period, so
     * the images move out of step with each other.
     */
    private void startTimerimg1() {
        try {
            // Skipped when the fragment isn't attached, because getActivity would then return
            // null; mTimer1 and mTt1 then keep their earlier values.
            if (isAdded()) {
                mTimer1 = new Timer();
                mTt1 = new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask body runs on the Timer's background thread, and views may
                        // only be changed on the thread that created them, so the work is posted
                        // to mTimerHandler.
                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // Checked again because a task can still fire after the
                                    // fragment is removed but before stopTimer cancels it.
                                    if (isAdded()) {
                                        // The view is looked up again on each tick rather than
                                        // cached.
                                        imageView1 = rootView.findViewById(R.id.img_one);
                                        imageView1.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                };

                // Timer.schedule with a period uses fixed-delay timing, so a late run pushes every
                // later run back by the same amount.
                mTimer1.schedule(mTt1, 100, 1100);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg2() {
        try {
            if (isAdded()) {
                mTimer2 = new Timer();
                mTt2 = new TimerTask() {
                    @Override
                    public void run() {

                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        imageView2 = rootView.findViewById(R.id.img_two);
                                        imageView2.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                };

                // img_two: first run after 200 ms, then every 2100 ms.
                mTimer2.schedule(mTt2, 200, 2100);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg3() {
        try {
            if (isAdded()) {
                mTimer3 = new Timer();
                mTt3 = new TimerTask() {
                    @Override
                    public void run() {

                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {

                                        imageView3 = rootView.findViewById(R.id.img_three);
                                        imageView3.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }

                            }


                        });
                    }
                };

                // img_three: first run after 300 ms, then every 3000 ms.
                mTimer3.schedule(mTt3, 300, 3000);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg4() {
        try {
            if (isAdded()) {
                mTimer4 = new Timer();
                mTt4 = new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        imageView4 = rootView.findViewById(R.id.img_four);
                                        imageView4.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }


                        });
                    }
                };

                // img_four: first run after 400 ms, then every 2500 ms.
                mTimer4.schedule(mTt4, 400, 2500);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg5() {
        try {
            if (isAdded()) {
                mTimer5 = new Timer();
                mTt5 = new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        imageView5 = rootView.findViewById(R.id.img_five);
                                        imageView5.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }


                        });
                    }
                };

                // img_five starts with no delay, as soon as the timer thread picks it up, then
                // repeats every 3000 ms.
                mTimer5.schedule(mTt5, 0, 3000);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg6() {
        try {
            if (isAdded()) {
                mTimer6 = new Timer();
                mTt6 = new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        imageView6 = rootView.findViewById(R.id.img_six);
                                        imageView6.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }


                        });
                    }
                };

                // img_six: first run after 600 ms, then every 2200 ms.
                mTimer6.schedule(mTt6, 600, 2200);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg7() {
        try {
            if (isAdded()) {
                mTimer7 = new Timer();
                mTt7 = new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        imageView7 = rootView.findViewById(R.id.img_seven);
                                        imageView7.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }


                        });
                    }
                };

                // img_seven: first run after 700 ms, then every 7000 ms, the slowest of the ten.
                mTimer7.schedule(mTt7, 700, 7000);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg8() {
        try {
            if (isAdded()) {
                mTimer8 = new Timer();
                mTt8 = new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        imageView8 = rootView.findViewById(R.id.img_eight);
                                        imageView8.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }


                        });
                    }
                };

                // img_eight: first run after 800 ms, then every 1300 ms.
                mTimer8.schedule(mTt8, 800, 1300);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg9() {
        try {
            if (isAdded()) {
                mTimer9 = new Timer();
                mTt9 = new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        imageView9 = rootView.findViewById(R.id.img_nine);
                                        imageView9.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }


                        });
                    }
                };

                // img_nine: first run after 900 ms, then every 2300 ms.
                mTimer9.schedule(mTt9, 900, 2300);
            }
        } catch (Exception e) {
        }
    }

    private void startTimerimg10() {
        try {
            if (isAdded()) {
                mTimer10 = new Timer();
                mTt10 = new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {

                                        imageView10 = rootView.findViewById(R.id.img_ten);
                                        imageView10.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                                R.anim.translate_anim));
                                    }
                                } catch (Exception e) {
                                }
                            }


                        });
                    }
                };

                // img_ten: first run after 1000 ms, then every 5000 ms.
                mTimer10.schedule(mTt10, 1000, 5000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the checked state of one of the two static switches; the key is matched against both
     * constants, and a key can match at most one of them.
     */
    public void changeButtonColor(String key, boolean isEnable) {
        if (key.equals(BATTERY_ALARM)) {
            mSwitchButtonChargeAlert.setChecked(isEnable);
        }
        if (key.equals(THEFT_ALARM)) {
            mSwitchButtonTheftAlert.setChecked(isEnable);
        }
    }

    /**
     * Cancels all ten tasks and their timers' threads only when every one has been created. If any
     * start method skipped its timer because the fragment wasn't added, none of them are cancelled
     * here. onResume starts new timers.
     */
    public void stopTimer() {
        try {
            if (mTt1 != null && mTt2 != null && mTt3 != null && mTt4 != null && mTt5 != null && mTt6 != null && mTt7 != null && mTt8 != null && mTt9 != null && mTt10 != null) {
                // Each task is cancelled and then its Timer, which ends that Timer's thread; a
                // cancelled Timer accepts no new tasks, which is why onResume builds new Timer
                // objects.
                mTt1.cancel();
                mTimer1.cancel();
                mTt2.cancel();
                mTimer2.cancel();
                mTt3.cancel();
                mTimer3.cancel();
                mTt4.cancel();
                mTimer4.cancel();
                mTt5.cancel();
                mTimer5.cancel();
                mTt6.cancel();
                mTimer6.cancel();
                mTt7.cancel();
                mTimer7.cancel();
                mTt8.cancel();
                mTimer8.cancel();
                mTt9.cancel();
                mTimer9.cancel();
                mTt10.cancel();
                mTimer10.cancel();
            }
        } catch (Exception e) {
            Log.e(TAG, "stopTimerError: " + e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Calls stopTimer again after onPause; cancelling an already cancelled Timer or TimerTask
        // has no effect, so the repeat does nothing more.
        stopTimer();
    }

    /**
     * Reads the battery design capacity in mAh through reflection on the hidden PowerProfile
     * class, asking getAveragePower for the battery.capacity entry. If the class or constructor
     * can't be reached, mPowerProfile_ stays null and the second invoke throws as well; each
     * exception is printed and 0 is returned.
     */
    public double getBatteryCapacity() {
        Object mPowerProfile_ = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try {
            batteryCapacity = (double) Class.forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", java.lang.String.class).invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    // Estimated time to full charge while plugged in, or remaining usage time on battery.
    public String allInfo() {
        // Percentage points still to charge; at level 40 this is 60.
        float missingPercent = 100 - batterylevel;
        int plugged = this.plugged;
        // Assumed charging current in mA per power source, fixed in code; any other non-zero plug
        // value falls back to 500.
        float rate = plugged == BatteryManager.BATTERY_PLUGGED_AC ? 936f
                : plugged == BatteryManager.BATTERY_PLUGGED_USB ? 560f
                : plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? 700f : 500f;

        // 0 when getBatteryCapacity fails, which makes both estimates 0 minutes, shown as 00h
        // 00min while charging or 00h 0 min on battery.
        float capacity = (float) getBatteryCapacity();

        // Charging branch. Example: 3000 mAh on AC at level 40: 3000 / 936 * 60 = 192.3, truncated
        // to 192 minutes for a full charge; 60 * 192 = 11520, divided by 100 gives 115 minutes, so
        // hour 1 and min 55, shown as 01h 55min.
        if (plugged != 0) {
            int totalMinutes = (int) (missingPercent * (int) (capacity / rate * 60f)) / 100;
            int hour = totalMinutes / 60;
            int min = totalMinutes % 60;

            // Hours and minutes are padded to two digits; hours above 9 are printed as they are.
            if (hour == 0) {
                if (min < 10)
                    timeremain = "00h 0" + min + "min";
                else
                    timeremain = "00h " + min + "min";
            } else if (hour > 9) {
                if (min < 10)
                    timeremain = hour + "h 0" + min + "min";
                else
                    timeremain = hour + "h " + min + "min";
            } else {
                if (min < 10)
                    timeremain = "0" + hour + "h 0" + min + "min";
                else
                    timeremain = "0" + hour + "h " + min + "min";
            }
        } else {
            // On battery the estimate assumes a fixed 95 mA draw. Example: 3000 mAh at level 50:
            // 3000 / 95 * 60 = 1894.7, truncated to 1894; 50 * 1894 / 100 = 947 minutes, shown as
            // 15h 47 min.
            int totalMinutes = batterylevel * (int) (capacity / 95f * 60f) / 100;
            int hour = totalMinutes / 60;
            int min = totalMinutes % 60;

            timeremain = hour + " : " + min;

            // Here only the hour is padded and minutes print as they are, so 65 minutes shows as
            // 01h 5 min.
            if (hour == 0) {
                if (min < 9)
                    timeremain = "00h " + min + " min";
                else
                    timeremain = "00h " + min + " min";
            } else if (hour > 9) {
                if (min < 9)
                    timeremain = hour + "h " + min + " min";
                else
                    timeremain = hour + "h " + min + " min";
            } else {
                if (min < 9)
                    timeremain = "0" + hour + "h " + min + " min";
                else
                    timeremain = "0" + hour + "h " + min + " min";
            }
        }

        return timeremain;

    }

    /**
     * Last string built by allInfo.
     */
    String timeremain;

    @Override
    public void onClick(View mView) {

        switch (mView.getId()) {

            case R.id.lay_charge_alert:

                // Turning the charge alarm on needs a connected charger; turning it off works in
                // any state.
                if (!appPrefrence.getAlarmActive()) {

                    if (plugged == 0) { // 0 is the battery not plugged

                        // Shows the plug-in hint in a dark grey bar with yellow text, and the
                        // alarm state stays as it was.
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, getResources().getString(R.string.msg_plug_alert), Snackbar.LENGTH_LONG);

                        snackbar.setActionTextColor(Color.WHITE);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.DKGRAY);
                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);

                        snackbar.show();
                    } else {

                        // The preference is the stored on/off state that the receiver reads on
                        // each broadcast to redraw this switch.
                        appPrefrence.setAlarmActive(true);
                        changeButtonColor(BATTERY_ALARM, true);

                    }

                } else {
                        // Turning off also raises HelperClass.isStopOnceFromApp and resets the
                        // full-battery service init preference to false, alongside clearing the
                        // alarm preference.
                        changeButtonColor(BATTERY_ALARM, false);
                        appPrefrence.setAlarmActive(false);
                        HelperClass.isStopOnceFromApp = true;
                        appPrefrence.setIsFullBatteryAlarmServiceInit(false);

                }
                break;

            case R.id.lay_theft_alert:
                // The theft alarm row also needs a connected charger, for turning it on as well as
                // off.
                if (plugged == 0) { // 0 is the battery not plugged

                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.msg_plug_alert), Snackbar.LENGTH_LONG);

                    snackbar.setActionTextColor(Color.WHITE);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.DKGRAY);
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);

                    snackbar.show();
                } else {
                    // A stored PIN is required. Turning the alarm off opens ActivityPassword with
                    // DISABLE_ALARM set, which clears the preference once the right PIN is typed.
                    if (db.getPin().length() > 0) {
                        if (!appPrefrence.getAutoTheftAlarmEnable()) {
                            changeButtonColor(THEFT_ALARM, true);
                            appPrefrence.setAutoTheftAlarmEnable(true);

                        } else {
                            // The switch is unchecked at once while the preference stays on; when
                            // the fragment resumes, the first broadcast redraws the switch from
                            // the preference, so a PIN entry that doesn't clear it shows the
                            // switch checked again.
                            changeButtonColor(THEFT_ALARM, false);
                            Intent intent = new Intent(getActivity(), ActivityPassword.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(HelperClass.DISABLE_ALARM, true);
                            startActivity(intent);
                            Log.e("TAG", "onClick: 121212");
                        }
                    } else {
                        // With no stored PIN, a dialog offers to open the settings screen to set
                        // one.
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle(getResources().getString(R.string.txt_first_set_pin));
                        alert.setPositiveButton("SET PIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Records, under the key isFromSetPinPopup, that settings is being
                                // opened from this prompt.
                                AppPrefrence.setBoolean(getContext(), "isFromSetPinPopup", true);

                                Intent mIntent = new Intent(getActivity(), ActivitySettings.class);
                                // The host activity is finished before ActivitySettings starts, so
                                // it is no longer beneath settings on the back stack.
                                getActivity().finish();
                                startActivity(mIntent);

                            }
                        });
                        alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        });
                        alert.show();
                    }
                }
                break;

            case R.id.lay_battery_saver:
                // Opens the system battery usage screen; resolveActivity returns null when no app
                // handles the action, and startActivity would then throw
                // ActivityNotFoundException, so in that case the tap does nothing.
                Intent showBatteryIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                if (getContext().getPackageManager().resolveActivity(showBatteryIntent, 0) != null) {
                    startActivity(showBatteryIntent);
                }
                break;

            case R.id.lay_main_show_battery_percentage:
                // Tapping the percentage area opens the detailed battery screen.
                startActivity(new Intent(getContext(), ActivityBatteryDetails.class));
                break;

            default:
                break;
        }
    }

    /**
     * Raw EXTRA_PLUGGED value from the latest broadcast, 0 on battery and otherwise the
     * power-source constant; onClick and allInfo read it, so both reflect the last broadcast
     * received while resumed.
     */
    int plugged;
    /**
     * Latched true by any broadcast that finds power connected and cleared once the unplug
     * notification is built, so that notification is posted once per unplug.
     */
    boolean plugedout;
    /**
     * Called on the main thread for each ACTION_BATTERY_CHANGED broadcast while registered,
     * including the sticky one delivered right at registration in onResume.
     */
    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Defaults to 0 when the extra is missing, which the rest of the class treats as
            // unplugged.
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // isPlugged re-reads the current sticky broadcast instead of using this intent's
            // extra.
            if (isPlugged(context)) {
                pluged = true;
                plugedout = true;
            } else {
                pluged = false;
            }

            // Health text is rebuilt only when the code differs from the cached one; a code
            // outside the listed constants keeps the previous text.
            health_battery = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            if (tmp_Helth != health_battery) {
                tmp_Helth = health_battery;
                if (health_battery == BatteryManager.BATTERY_HEALTH_COLD) {
                    strHealth = "Cold";
                }
                if (health_battery == BatteryManager.BATTERY_HEALTH_DEAD) {
                    strHealth = "Dead";
                }
                if (health_battery == BatteryManager.BATTERY_HEALTH_GOOD) {
                    strHealth = "Good";
                }
                if (health_battery == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                    strHealth = "Over Heat";
                }
                if (health_battery == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                    strHealth = "Over Voltage";
                }
                if (health_battery == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                    strHealth = "Unknown";
                }
                if (health_battery == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                    strHealth = "Unspecified failure";
                }
                if (txt_helth != null) {
                    txt_helth.setText(strHealth.toUpperCase());
                }
            }

            // "level" is the key behind BatteryManager.EXTRA_LEVEL; the value is used as a
            // percentage without dividing by EXTRA_SCALE.
            batterylevel = intent.getIntExtra("level", 0);


            // Redrawn on every broadcast, with the thin Roboto typeface spanned across all the
            // digits.
            SpannableString valuePer = new SpannableString(String.valueOf(batterylevel));
            valuePer.setSpan(new SpannableCustomTypeface("", HelperClass.setTypeface(getContext(), HelperClass.ROBOTO_THIN)), 0, valuePer.length(), 0);
            mTextViewHomePercentage.setText(TextUtils.concat(valuePer));

            // The estimate is rebuilt through allInfo when the level or plug state differs from
            // the cache; tmp_Battery is updated only after this test, so the test has to come
            // first or a level change would be missed.
            if (tmp_Battery != batterylevel || tmp_Plugged != plugged) {

                if (txt_charge_time != null)
                    txt_charge_time.setText(allInfo());
            }
            if (tmp_Battery != batterylevel) {
                tmp_Battery = batterylevel;

                // Background bands: up to 20, 21 to 40, 41 to 60, 61 to 80 and 81 to 100;
                // fontColor is reached only for values above 100.
                if (batterylevel <= 20) {
                    mRelativeMainSetBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.homeScreenColorZeroToTwenty));
                } else if (batterylevel > 20 && batterylevel <= 40) {
                    mRelativeMainSetBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.homeScreenColorTwentyToFourty));
                } else if (batterylevel > 40 && batterylevel <= 60) {
                    mRelativeMainSetBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.homeScreenColorFourtyToSixty));
                } else if (batterylevel > 60 && batterylevel <= 80) {
                    mRelativeMainSetBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.homeScreenColorSixtyToEighty));
                } else if (batterylevel > 80 && batterylevel <= 100) {
                    mRelativeMainSetBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.homeScreenColorEightyToCentury));
                } else {
                    mRelativeMainSetBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fontColor));
                }

                // At most one branch below opens an asset, so afd ends up holding that one
                // descriptor or null.
                AssetFileDescriptor afd = null;

                // A clip plays only when the speaking option is on, the level changed since the
                // last broadcast, and the new level is an exact multiple of ten; a jump from 19 to
                // 21 plays nothing.
                if (AppPrefrence.getBoolean(context, HelperClass.CHECKBOX_SPEAKING_CHARGING)) {

                    if (batterylevel == 10) {
                        // Each branch opens one asset clip and plays it on a new MediaPlayer;
                        // prepare blocks until the clip is ready, and any failure is swallowed so
                        // the rest of the broadcast is still handled.
                        try {
                            afd = context.getAssets().openFd("ten.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            // Each short-lived player releases itself when playback completes, so
                            // no reference to it has to be kept.
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 20) {
                        try {
                            afd = context.getAssets().openFd("20.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 30) {
                        try {
                            afd = context.getAssets().openFd("30.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 40) {
                        try {
                            afd = context.getAssets().openFd("40.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 50) {
                        try {
                            afd = context.getAssets().openFd("50.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 60) {
                        try {
                            afd = context.getAssets().openFd("60.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 70) {
                        try {
                            afd = context.getAssets().openFd("70.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 80) {
                        try {
                            afd = context.getAssets().openFd("80.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 90) {
                        try {
                            afd = context.getAssets().openFd("90.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    } else if (batterylevel == 100) {
                        try {
                            afd = context.getAssets().openFd("100.mp3");
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                        }
                    }
                    // The player holds its own copy of the file descriptor, so the asset's is
                    // closed here; each player releases itself when its clip ends.
                    if (afd != null) {
                        try {
                            afd.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }


            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 325 becomes 32.5.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
            // The text is rebuilt only when the Celsius value changes; tmp_Temperature always
            // holds Celsius even when Fahrenheit is shown.
            if (tmp_Temperature != temperature) {
                tmp_Temperature = temperature;

                strTemperature = String.valueOf(temperature) + " °C";
                if (temperatureType != 0) {
                    // Fahrenheit from the same tenths: 32.5 * 1.8 + 32 = 90.5, shown with two
                    // decimals as 90.50 °F; String.format uses the default locale, so the decimal
                    // separator follows the device.
                    temperature = (float) (((intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f) * 1.8) + 32);
                    strTemperature = String.format("%.2f", temperature) + " °F";
                }

                SpannableString unit = new SpannableString(strTemperature);
                // The last two characters are the degree sign and the unit letter; both spans
                // cover only them, shrinking them to 65% of the text size.
                unit.setSpan(new RelativeSizeSpan(0.65f), strTemperature.length() - 2, strTemperature.length(), 0);
                unit.setSpan(new SpannableCustomCharacter(), strTemperature.length() - 2, strTemperature.length(), 0);
                CharSequence tempIndecator = TextUtils.concat(unit);

                if (strTemperature != null) {
                    txt_temperature.setText(tempIndecator);
                }
            }

            // Read again from the same intent, so it matches the value taken at the top of the
            // method.
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);


            // A switch is checked only when its preference is on and power is connected, so an
            // armed alarm appears off while unplugged.
            if (appPrefrence.getAlarmActive()) {
                changeButtonColor(BATTERY_ALARM, plugged != 0);
            } else {
                changeButtonColor(BATTERY_ALARM, false);
            }

            if (appPrefrence.getAutoTheftAlarmEnable()) {
                changeButtonColor(THEFT_ALARM, plugged != 0);
            } else {
                changeButtonColor(THEFT_ALARM, false);
            }

            // Unplugged: flat wave, round static background, bubbles hidden. Plugged: bubbles
            // shown, background cleared, and a white wave at amplitude 30 with progress 90.
            if (plugged == 0) {
                mRelativebackground.setBackgroundResource(R.mipmap.home_screen_round);
                mWaveLoadingView.setAmplitudeRatio(0);
                mRelativeBubbleControl.setVisibility(View.GONE);
            } else {
                mRelativeBubbleControl.setVisibility(View.VISIBLE);
                mRelativebackground.setBackgroundResource(0);
                mWaveLoadingView.setAmplitudeRatio(30);
                mWaveLoadingView.setWaveShiftRatio(100f);
                mWaveLoadingView.setProgressValue(90);
                mWaveLoadingView.setWaveColor(Color.parseColor("#ffffff"));
            }

            // Integer division drops the tenths: 405 becomes 40, which meets the 40 °C threshold,
            // while 399 becomes 39 and does not.
            int temperatureint = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            if (temperatureint >= 40) {
                if (appPrefrence.getHighTemperatureEnable()) {
                    // The static flag is set before posting, so one notification is posted while
                    // it stays true; nothing in this class clears it.
                    if (!HelperClass.isTempAlertAlreadyOpened) {
                        HelperClass.isTempAlertAlreadyOpened = true;
                        Intent intent1 = new Intent(getActivity(), HomeActivity.class);
                        PendingIntent pendingIntent;
                        // Apps targeting API 31 must state mutability for every PendingIntent, so
                        // that branch uses FLAG_IMMUTABLE; older versions use FLAG_UPDATE_CURRENT.
                        if (Version.is31OrMore()) {
                            pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent1, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        String strTempalertMsg = getResources().getString(R.string.txt_high_temperature);
                        String strTempalertApp = getResources().getString(R.string.app_name);
                        // The title is the app name, and the body puts the whole-degree reading
                        // first, as in High (40 °C) followed by the alert string.
                        getNotification(getActivity(), pendingIntent, null, strTempalertApp, "High (" + String.valueOf(temperatureint) + " °C) " + strTempalertMsg);
                    }
                }
            }


            // Unplug detected: power is gone now, but plugedout was latched by an earlier plugged
            // broadcast. Stores the unplug time and level, clears setFirstimeOldBatteryLevel so
            // the next plug-in records a fresh start, and posts the duration and percentage
            // gained.
            if (!pluged && plugedout) {
                plugedout = false;

                final Calendar c = Calendar.getInstance();
                // 12-hour time with AM/PM and no date; the same pattern formats and parses, so
                // only the time of day is kept and the duration is measured within one 24-hour
                // span.
                SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aa");
                String formattedDate = df.format(c.getTime());

                AppPrefrence.setOSString(getActivity(), "setNewTime", formattedDate);
                AppPrefrence.setBoolean(getActivity(),"setFirstimeOldBatteryLevel",false);
                AppPrefrence.setOsInteger(getActivity(), "setNewBatteryLevel", batterylevel);


                int oldbatterlevel = AppPrefrence.getOsInteger(getActivity(), "setOldBatteryLevel");
                // Percentage gained: the level at unplug minus the level stored at plug-in, for
                // example 85 - 40 = 45.
                int gainBattery = AppPrefrence.getOsInteger(getActivity(), "setNewBatteryLevel") - oldbatterlevel;


                String Oldtime = AppPrefrence.getOSString(getActivity(), "setOldTime", "");
                String newtime = AppPrefrence.getOSString(getActivity(), "setNewTime", "");

                Date d1 = null;
                Date d2 = null;

                try {
                    // Both strings parse to that time of day on the same base date, so the
                    // difference is the gap between them. Example: 08:10:00 PM to 09:45:00 PM
                    // gives 95 minutes.
                    d1 = df.parse(Oldtime);
                    d2 = df.parse(newtime);
                    long diff = d2.getTime() - d1.getTime();
                    // A charge that runs past midnight ends at an earlier time of day.
                    if (diff < 0)
                        diff += 24 * 60 * 60 * 1000;
                    // 95 minutes gives hours 1 and mins 35. Across midnight, 11:30:00 PM to
                    // 12:15:00 AM first gives -1395 minutes, and adding a day leaves 45, so hours
                    // 0 and mins 45.
                    hours = (int) (diff / (1000 * 60 * 60));
                    mins = (int) (diff / (1000 * 60)) % 60;
                } catch (ParseException e) {
                    // If either string fails to parse, hours and mins keep their values from the
                    // previous computation.
                    e.printStackTrace();
                }

                // Under an hour only minutes are shown, for example Charging Time : 45 minute(s)
                // (12%).
                if (hours == 0) {
                    showTimeResult = "Charging Time : " + mins + " minute(s) (" + gainBattery + "%)";
                } else {
                    showTimeResult = "Charging Time : " + hours + " hour(s) " + mins + " minute(s) (" + gainBattery + "%)";
                }

                // Tapping the notification opens HomeActivity; the PendingIntent flags follow the
                // same version split as the temperature alert.
                Intent intentt = new Intent(getActivity(), HomeActivity.class);
                PendingIntent pendingIntent;
                if (Version.is31OrMore()) {
                    pendingIntent = PendingIntent.getActivity(getActivity(), 0, intentt, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(getActivity(), 0, intentt, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                String strTempalertApp = getResources().getString(R.string.app_name);
                getNotification(getActivity(), pendingIntent, null, strTempalertApp, showTimeResult);


            }else if(pluged && !AppPrefrence.getBoolean(getActivity(),"setFirstimeOldBatteryLevel")) {
                // Plug-in start: the flag makes this run once per charge, so later plugged
                // broadcasts don't overwrite the starting level and time, and the unplug branch
                // clears it again.
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aa");
                String formattedDate = df.format(c.getTime());
                AppPrefrence.setBoolean(getActivity(),"setFirstimeOldBatteryLevel",true);
                AppPrefrence.setOsInteger(getActivity(), "setOldBatteryLevel", batterylevel);
                AppPrefrence.setOSString(getActivity(), "setOldTime", formattedDate);
            }


        }
    };

    /**
     * Registers the receiver and restarts the animation timers; both are undone in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once
            // and fills the screen without waiting for a change.
            getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        try {
            // Fresh Timer objects are built each time, because the ones cancelled in onPause can't
            // take new tasks.
            startTimerimg1();
            startTimerimg2();
            startTimerimg3();
            startTimerimg4();
            startTimerimg5();
            startTimerimg6();
            startTimerimg7();
            startTimerimg8();
            startTimerimg9();
            startTimerimg10();


            if (!AppPrefrence.getBoolean(getActivity(), HelperClass.IS_PRO_VERSION)) {
                if (mConnectionDetector.check_internet(getContext())) {

                }
            }

            // Marks the first item of the host activity's navigation drawer as checked; any
            // failure here, or in the timer starts above, is only logged.
            mNavigationView = getActivity().findViewById(R.id.nav_view);
            MenuItem menuItem = mNavigationView.getMenu().getItem(0);
            menuItem.setChecked(true);
        } catch (Exception e) {
            Log.e(TAG, "onResumeError: " + e.getMessage());
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // unregisterReceiver throws IllegalArgumentException when the receiver isn't registered;
        // it is caught and printed so stopTimer still runs.
        try {
            if (getActivity() != null && batteryInfoReceiver != null) {
                getActivity().unregisterReceiver(batteryInfoReceiver);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        stopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Last temperature shown, in Celsius or Fahrenheit depending on temperatureType.
     */
    float temperature;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates or updates the notification channel on API 26 and above, turns HTML in the body into
     * plain text, and posts under the fixed ID 160, so each notification from this class replaces
     * the one before it.
     */
    public void getNotification(Context context, PendingIntent pendingIntent, Notification notification, String strTitle, String strContent) {
        mNotifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Channel Two";

            // Creating a channel with an existing ID is allowed, and the system keeps the user's
            // settings for it; this ID must equal the one set in buildNotification for the
            // notification to reach this channel.
            notificationChannel = new NotificationChannel("com.zalneno.fullbatteryandunpluggedalarm", channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.CYAN);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        // String.valueOf on the Spanned result keeps only the text, dropping any styling.
        strContent = String.valueOf(Html.fromHtml(strContent));

        mBuilder = buildNotification(pendingIntent, strTitle, strContent);

        mNotifyManager.notify(160, mBuilder.build());

    }

    /**
     * Builds the notification with a custom content view from notification_layout_custom, showing
     * strContent with its progress bar hidden; the package name and builder context come from
     * FacebookSdk.getApplicationContext.
     */
    public static NotificationCompat.Builder buildNotification(PendingIntent pendingIntent, String strTitle, String strContent) {

        RemoteViews expandedView = new RemoteViews(FacebookSdk.getApplicationContext().getPackageName(), R.layout.notification_layout_custom);

        expandedView.setTextViewText(R.id.battery_level_Status, "" + strContent);

        expandedView.setViewVisibility(R.id.progressBar_notification_current_battery_level, View.GONE);
        // From API 26 a notification needs a channel ID, so only that branch sets one; in both
        // branches setAutoCancel(false) keeps the notification after it is tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(FacebookSdk.getApplicationContext())
                    .setChannelId("com.zalneno.fullbatteryandunpluggedalarm")
                    .setContentTitle(strTitle)
                    .setContentText(strContent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setCustomContentView(expandedView)
                    .setAutoCancel(false);
        } else {
            return new NotificationCompat.Builder(FacebookSdk.getApplicationContext())
                    .setContentTitle(strTitle)
                    .setContentText(strContent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setCustomContentView(expandedView)
                    .setAutoCancel(false);

        }


    }
}
