/*
 * Runs the screen shown when the low-battery alarm fires: it vibrates once if enabled, wobbles the
 * alarm image from a background thread, and shows the live battery level from the battery
 * broadcast. The stop button clears the low-alarm state, broadcasts a stop action to the service,
 * ends the wobble thread, and then opens HomeActivity, first showing an interstitial ad when the
 * device is online and the pro flag is off. The static button and activity fields let outside code
 * check for, stop or close this screen without holding a fragment reference.
 */
package com.zalneno.fullbatteryandunpluggedalarm.Fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public class FragmentStopLowBatteryAlarm extends Fragment {

    View rootView;
    /**
     * Set in onCreateView before the wobble thread starts, because that thread and finishActivity
     * post through it; it always refers to the activity of the most recently created view.
     */
    public static Activity mActivity;
    /**
     * Static so the static stopAlarm can tap it; it stays null until the first onCreateView, which
     * is what checkIsNull reports.
     */
    public static Button
            mButtonStopAlarm;
    TextView mTextViewbatteryPercentage;
    ImageView mImageViewalarm;
    SimpleThread msimpleThread;
    /**
     * Flipped on every wobble tick to choose which rotation to apply next.
     */
    boolean isShake = false;
    Ringtone ringtone;
    AppPrefrence apppreference;

    private InterstitialAd mInterstitialAd;
    private static int count = 0;


    RelativeLayout mLayRelprogressBar;
    /**
     * Stays 0 until the first battery broadcast after onResume, so pressing stop before any
     * broadcast arrives is treated as a level of at most 5.
     */
    int batterylevel = 0;
    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();


    /**
     * The result depends only on the static button, so it turns false once any instance of this
     * fragment has built its view.
     */
    public static boolean checkIsNull(Context base) {
        return mButtonStopAlarm == null;
    }

    /**
     * Taps the button so callers go through the same stop path as the user; it does nothing while
     * the button is null or belongs to a screen that is no longer showing.
     */
    public static void stopAlarm(Context context, boolean isAfterAdClosed) {
        if (mButtonStopAlarm != null && mButtonStopAlarm.isAttachedToWindow())
            mButtonStopAlarm.performClick();
    }

    /**
     * Any exception, including a null mActivity before the first view exists, is swallowed.
     */
    public static void finishActivity() {

        try {
            mActivity.finish();
        } catch (Exception e) {
        }


    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package;
     * any exception, such as an empty task list, leaves the result false.
     */
    public static Boolean checkForeground(Context context) {
        Boolean isForeground = false;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(packageName)) {
                isForeground = true;
            }


        } catch (Exception e) {

        }


        return isForeground;
    }

    public FragmentStopLowBatteryAlarm() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_stop_alarm, container, false);

        mButtonStopAlarm = rootView.findViewById(R.id.btn_stop_alarm);
        mTextViewbatteryPercentage = rootView.findViewById(R.id.battery_percentage);
        mImageViewalarm = rootView.findViewById(R.id.img_alarm);
        mLayRelprogressBar = rootView.findViewById(R.id.LayRelprogressBar);
        count = 0;

        // The thread starts at once and loops until stopAlarmImmediate or onDestroyView
        // interrupts it.
        msimpleThread = new SimpleThread("shake");
        msimpleThread.start();
        apppreference = new AppPrefrence(getActivity());
        String soundPathAlarm = apppreference.getRingtoneUri();
        // An empty saved path means no ringtone was chosen, so HelperClass.ringtone keeps its
        // current value.
        if (!soundPathAlarm.equals(""))
            HelperClass.ringtone = Uri.parse(soundPathAlarm);

        if (apppreference.getIsVibration()) {

            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // One 5000 ms vibration that is not repeated.
            vibrator.vibrate(5000L);
        }

        mButtonStopAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopAlarmImmediate();

            }


        });


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wobble thread belongs to this view; onCreateView starts a new one for the next.
        simpleThread_interrupt();
    }

    private void stopAlarmImmediate() {

        // The show-count flag is reset only at 5 percent or lower; for example a level of 4 sets
        // it false, while a level of 6 leaves it unchanged.
        if (batterylevel<=5) {
            apppreference.setspLowAlarmShowCount(false);
        }
        // Sound and state are stopped before any ad or navigation work, so a slow ad load does not
        // keep the alarm running.
        stopAlarm();
        simpleThread_interrupt();

        if (mConnectionDetector.check_internet(getActivity())) {

            if (!AppPrefrence.getBoolean(getContext(), HelperClass.IS_PRO_VERSION)) {

                // The progress overlay is shown after initialization while the ad loads;
                // onAdLoaded or contExecute hides it.
                MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        createInterstitialAd();
                        mLayRelprogressBar.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                contExecute();
            }
        } else {
            contExecute();
        }
    }

    private void createInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Every outcome (ad dismissed, failed to show, failed to load) ends in contExecute, so
        // each path leads on to HomeActivity.
        InterstitialAd.load(getContext(), getString(R.string.Interstitial_ad_unit), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(getActivity());

                        dissmissProgressDialog();

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                contExecute();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                contExecute();
                            }

                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        contExecute();
                    }
                });
    }

    private void simpleThread_interrupt() {

        if (msimpleThread != null)
            msimpleThread.interrupt();
    }

    private void stopAlarm() {
        // Marks the alarm inactive, asks the service to stop through the broadcast action string,
        // and then sets the service-init flag.
        apppreference.setBatteryLowAlarmActive(false);
        mActivity.sendBroadcast(new Intent("com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_STOP_BATTERY"));
        apppreference.setIsBatteryLowAlarmServiceInit(true);

    }

    private void contExecute() {
        dissmissProgressDialog();

        // In the foreground, HomeActivity is started as the root of a restarted task, which clears
        // the back stack. Otherwise a plain start is tried and any failure is ignored.
        if (checkForeground(getActivity()))
            startActivity(Intent.makeRestartActivityTask(new ComponentName(getActivity(), HomeActivity.class)));
        else {

            try {
                startActivity(new Intent(getActivity(), HomeActivity.class));
            } catch (Exception e){}
        }
    }

    /*Battery Level*/
    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 if the extra is missing.
            batterylevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            mTextViewbatteryPercentage.setText("Battery  " + batterylevel + " %");
        }
    };

    @Override
    public void onResume() {

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once. On
        // API 26 and above the overload that takes flags is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        else
            getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Lets the alarm screen appear over the lock screen, turn the display on and keep it on
        // while the alarm is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        dissmissProgressDialog();

        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, which is caught here.
        try {
            if (batteryInfoReceiver != null) {
                getActivity().unregisterReceiver(batteryInfoReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    void dissmissProgressDialog() {
        // Called from onPause, when an ad loads, and from contExecute, so the overlay never stays
        // up after leaving the ad path.
        mLayRelprogressBar.setVisibility(View.GONE);

    }


    /*Thread to shake image alarm*/
    class SimpleThread extends Thread {

        public SimpleThread(String str) {
            super(str);

        }


        /**
         * Every 100 ms it posts a rotation toggle between 3 and 357 degrees (357 is -3), which
         * gives a 6-degree wobble. An interrupt during sleep throws InterruptedException and ends
         * the loop; an interrupt that arrives while posting sets the flag, so the next sleep
         * throws at once.
         */
        public void run() {

            while (true) {
                try {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (isShake) {

                                isShake = false;
                                mImageViewalarm.setRotation(357);
                            } else {
                                isShake = true;
                                mImageViewalarm.setRotation(3);
                            }

                        }
                    });
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

}
