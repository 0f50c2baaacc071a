/*
 * Shows the full-battery alarm screen: the current battery level, a wobbling alarm image, optional
 * vibration and an optional blinking flashlight, until the stop button is tapped. A Timer flips
 * flashState every 100 ms and flashonoff turns the torch on or off to match. Blink ticks,
 * stopFlashLight and onStop all run under the fragment's lock, so they share timer and flashState
 * without interleaving. A SimpleThread tilts the image back and forth, and a receiver registered
 * in onResume and removed in onPause updates the level text. Tapping stop silences the alarm, then
 * either shows an interstitial ad or goes straight to HomeActivity through contExecute.
 */
package com.zalneno.fullbatteryandunpluggedalarm.Fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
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
import com.zalneno.fullbatteryandunpluggedalarm.util.Version;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentFullBatteryStopAlarm extends Fragment {

    /**
     * Static and set by each onCreateView, so it holds the activity of the latest created view.
     * SimpleThread posts to it and stopAlarm sends its broadcast through it.
     */
    public static Activity mActivity;
    View rootView;
    /**
     * Static so code holding no reference to this fragment can press the latest view's stop button
     * through stopAlarm(Context, boolean).
     */
    private static Button mButtonStopAlarm;
    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();
    AppPrefrence apppreference;
    ImageView mImageViewalarm;
    TextView mTextViewBatteryPercentage;
    RelativeLayout mLayRelprogressBar;
    /**
     * Stays 0 until the first BATTERY_CHANGED delivery, and the receiver also falls back to 0 when
     * the "level" extra is absent.
     */
    int batterylevel = 0;
    private InterstitialAd mInterstitialAd;
    private Camera camera;
    Camera.Parameters p;
    String cameraId;
    CameraManager cameraManager;

    /**
     * True until some instance has run onCreateView in this process. The context argument is not
     * read.
     */
    public static boolean checkIsNull(Context context) {
        return mButtonStopAlarm == null;
    }

    /**
     * Simulates a tap on the stop button, so it runs the whole stop path: flash off, the
     * broadcast, and the ad or navigation. It does nothing while no stop screen is showing. The
     * isForce argument is not read.
     */
    public static void stopAlarm(Context context, boolean isForce) {
        if (mButtonStopAlarm != null && mButtonStopAlarm.isAttachedToWindow()) {

            mButtonStopAlarm.performClick();

        }
    }

    /**
     * Compares the package of the top activity of the first running task with this app's package.
     * Any exception gives false, such as an empty task list making get(0) throw.
     */
    public static Boolean checkForeground(Context mContext) {
        try {
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
// The first in the list of RunningTasks is always the foreground task.
            ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);

            String foregroundTaskPackageName = foregroundTaskInfo.topActivity
                    .getPackageName();

            return foregroundTaskPackageName.equals(mContext.getApplicationContext().getPackageName());
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public synchronized void onStop() {
        super.onStop();
        // The blinking ends for good here: the timer is cancelled, the torch is switched off on
        // the CameraManager path, and nulling the manager makes any later flashonoff call fail
        // inside its own catch block instead of turning the torch back on.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (Version.isLoliPopOrMOre()) {
            try {
                if (cameraManager != null) {
                    cameraManager.setTorchMode(cameraId, false);

                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            cameraManager = null;
        } else {
            // On this path onCreateView opened the camera with Camera.open, so releasing it here
            // gives the hardware back.
            if (camera != null) {
                camera.release();
            }
            if (camera != null) {
                camera.release();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before SimpleThread starts, because that thread posts its UI updates through
        // mActivity.
        mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_full_battery_alarm, container, false);
        apppreference = new AppPrefrence(getContext());
        // The flashlight only blinks when the user ticked the blink option. Without a camera
        // feature no torch is set up, and the button and the rest of the view still are.
        if (AppPrefrence.getBoolean(getActivity(), HelperClass.IS_SELECTED_CHECKBOX_OF_BLINK_FLASH_LIGHT)) {
            try {
                PackageManager pm = getActivity().getPackageManager();
                if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Log.e("err", "Device has no camera!");
                } else {
                    if (Version.isLoliPopOrMOre()) {
                        cameraManager = (CameraManager) requireActivity().getSystemService(Context.CAMERA_SERVICE);
                        // Takes the first camera id. If the list is empty, the index throws and
                        // the catch below turns the flash off and drops the timer.
                        cameraId = cameraManager.getCameraIdList()[0];
                    } else {
                        camera = Camera.open();
                    }
                    timer = new Timer();
                    // Ticks run every 100 ms, starting at once. The first tick turns "" into "0"
                    // (torch on) and the second turns "0" into "1" (off), so one on-off blink
                    // takes 200 ms.
                    timer.scheduleAtFixedRate(new TimerClass(), 0, 100);
                }


            } catch (Exception e) {
                // stopFlashLight reads the same blink preference, which is true here, so it forces
                // the torch off and cancels the timer whatever state setup reached.
                stopFlashLight();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

            }
        }
        // Assigned to the static field before the listener is attached, so an outside stopAlarm
        // call that arrives later runs the full click path.
        mButtonStopAlarm = rootView.findViewById(R.id.btn_stop_alarm);
        mImageViewalarm = rootView.findViewById(R.id.img_alarm);
        mTextViewBatteryPercentage = rootView.findViewById(R.id.battery_percentage);
        mLayRelprogressBar = rootView.findViewById(R.id.LayRelprogressBar);
        // A Thread can be started only once, so each new view builds its own wobble thread.
        msimpleThread = new SimpleThread("shake");
        simpleThreadStart();
        // Snapshot of the stored count. onResume writes the new count from this value, and the
        // same value is copied into totalCountOfFullBattery.
        fullBatteryCount = AppPrefrence.getOsInteger(getContext(), "isCountOfFullBattery");
        AppPrefrence.setOsInteger(getContext(), "totalCountOfFullBattery", fullBatteryCount);
        if (apppreference.getIsVibration()) {
            Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // A single 5000 ms vibration, which is not repeated and is not cancelled by the stop
            // button.
            vibrator.vibrate(5 * 1000);
        }
        HelperClass.setTypeface(getActivity(), mTextViewBatteryPercentage, HelperClass.MISO);
        mButtonStopAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silencing comes first: the flag, flash off and stop broadcast, then the wobble
                // stops. Only after that does the ad-or-navigate step run, so the alarm ends even
                // if the ad never shows.
                apppreference.setspFullAlarmShowCount(false);
                stopAlarm();
                simpleThread_interrupt();

                // The ad is tried only when a connection is reported and the pro flag is false.
                // Every other case navigates at once.
                if (mConnectionDetector.check_internet(getActivity())) {
                    if (!AppPrefrence.getBoolean(getContext(), HelperClass.IS_PRO_VERSION)) {
                        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                                createInterstitialAd();
                                // The progress layout stays visible until a load callback hides
                                // it, through dissmissProgressDialog or contExecute.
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
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wobble thread belongs to this view; onCreateView starts a new one for the next.
        simpleThread_interrupt();
    }

    /**
     * Loads one interstitial and shows it as soon as it arrives. Each outcome (dismissed, failed
     * to show or failed to load) ends in contExecute, so navigation always follows the ad attempt.
     */
    private void createInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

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
                            public void onAdFailedToShowFullScreenContent(AdError lError) {
                                contExecute();
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        contExecute();

                    }
                });
    }

    SimpleThread msimpleThread;

    /**
     * Starting the same thread twice would throw, so this is called once per view, right after the
     * thread is built.
     */
    private void simpleThreadStart() {
        if (msimpleThread != null)
            msimpleThread.start();
    }

    /**
     * If the interrupt lands while the loop sleeps, sleep throws and run returns. If it lands
     * elsewhere, the flag stays set and the next sleep throws at once.
     */
    private void simpleThread_interrupt() {
        if (msimpleThread != null)
            msimpleThread.interrupt();
    }

    /**
     * Order: torch off, alarm flag cleared, stop action broadcast through mActivity, then the init
     * flag set to true.
     */
    private void stopAlarm() {


        stopFlashLight();
        apppreference.setAlarmActive(false);
        mActivity.sendBroadcast(new Intent("com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_STOP_BATTERY"));
        apppreference.setIsFullBatteryAlarmServiceInit(true);


    }

    /**
     * Hides the progress layout, then leaves for HomeActivity. In the foreground it restarts the
     * task with HomeActivity as its root. Otherwise it finishes this activity and starts
     * HomeActivity, and an exception there, such as a detached fragment, is swallowed.
     */
    private void contExecute() {
        dissmissProgressDialog();
        if (checkForeground(getActivity())) {
            startActivity(Intent.makeRestartActivityTask(new ComponentName(getActivity(), HomeActivity.class)));
        } else {
            try {
                Intent mIntent = new Intent(getActivity(), HomeActivity.class);
                getActivity().finish();
                startActivity(mIntent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        // BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // straight away rather than waiting for the next change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(batteryInfoReceiver,
                    new IntentFilter("android.intent.action.BATTERY_CHANGED"), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(batteryInfoReceiver,
                    new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }
        // These flags let the alarm screen appear over the lock screen, wake the display and keep
        // it on while the alarm shows.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |

                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |

                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |

                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |

                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();

        // Both values are read on every resume, so a pause and resume of the same view writes the
        // count again from the same snapshot.
        boolean isFromFullBattery = AppPrefrence.getBoolean(getContext(), "isFromFullBattery");

        int countOfElapsDays = AppPrefrence.getOsInteger(getContext(), "countOfElapsDays");

        // For day counts 0 through 6 the stored count becomes fullBatteryCount + 1. Any other
        // value, including negatives, resets the count so it is stored as 1. The count only moves
        // when the alarm came from a full battery.
        if (countOfElapsDays == 0) {
            if (isFromFullBattery) {

                // Example: with a snapshot of 4 and a day count of 3, the stored count becomes 5,
                // and later resumes of this view store 5 again rather than 6.
                AppPrefrence.setOsInteger(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
            }
        } else if (countOfElapsDays == 1) {

            if (isFromFullBattery) {
                AppPrefrence.setOsInteger(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
            }

        } else if (countOfElapsDays == 2) {
            if (isFromFullBattery) {
                AppPrefrence.setOsInteger(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
            }
        } else if (countOfElapsDays == 3) {
            if (isFromFullBattery) {
                AppPrefrence.setOsInteger(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
            }

        } else if (countOfElapsDays == 4) {
            if (isFromFullBattery) {
                AppPrefrence.setOsInteger(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
            }

        } else if (countOfElapsDays == 5) {

            if (isFromFullBattery) {
                AppPrefrence.setOsInteger(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
            }

        } else if (countOfElapsDays == 6) {
            if (isFromFullBattery) {

                AppPrefrence.setOsInteger(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
            }
        } else {
            if (isFromFullBattery) {
                // Resetting the field means later resumes of this view also store 1. For example,
                // a day count of 7 stores 1 no matter what the snapshot was.
                fullBatteryCount = 0;

                AppPrefrence.setOsInteger(getContext(), "isCountOfFullBattery", fullBatteryCount + 1);
            }

        }


    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the progress layout, so a pause during an ad load leaves no spinner visible when
        // the screen comes back.
        dissmissProgressDialog();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which the catch below absorbs.
            if (getActivity() == null || batteryInfoReceiver == null)
                return;

            getActivity().unregisterReceiver(batteryInfoReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


    }

    /**
     * Final, so onResume and onPause register and unregister the same instance.
     */
    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw level extra is shown without scaling by the "scale" extra. A level of 87
            // shows as "87 %".
            batterylevel = intent.getIntExtra("level", 0);
            mTextViewBatteryPercentage.setText(batterylevel + " %");


        }
    };

    void dissmissProgressDialog() {
        mLayRelprogressBar.setVisibility(View.GONE);
    }

    /**
     * Read and written only inside the UI-thread runnable, where it alternates the tilt direction
     * on each post.
     */
    boolean isShake = false;

    /**
     * Every 100 ms it posts a toggle that sets the image rotation to 3 or 357 degrees, a 3-degree
     * tilt each way, until it is interrupted.
     */
    class SimpleThread extends Thread {
        public SimpleThread(String str) {
            super(str);
        }


        public void run() {
            while (true) {
                try {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isShake) {
                                isShake = false;
                                mImageViewalarm.setRotation(357f);
                            } else {
                                isShake = true;
                                mImageViewalarm.setRotation(3f);
                            }

                        }
                    });
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * "" is the idle value before the first tick and after stopFlashLight. "0" means the torch
     * should be on, and any other value means off.
     */
    String flashState = "";
    /**
     * Null means no blinking. TimerClass checks this under the lock, so a tick that runs late does
     * nothing.
     */
    Timer timer = null;

    class TimerClass extends TimerTask {

        public void run() {
            // Runs under the fragment's lock, as stopFlashLight and onStop do, so a tick cannot
            // fall between their torch-off call and the cancel; a tick that waited for them finds
            // the timer gone and leaves the torch off.
            synchronized (FragmentFullBatteryStopAlarm.this) {
                if (timer == null)
                    return;
                try {
                    if (flashState.equals("") || flashState.equals("1")) {
                        flashState = "0";
                    } else {
                        flashState = "1";
                    }
                    flashonoff();
                } catch (Exception e) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }
    }

    /**
     * Turns the torch on only for "0" and off for anything else. On the CameraManager path errors
     * are caught here. On the Camera path they propagate, so TimerClass and stopFlashLight cancel
     * the timer.
     */
    public void flashonoff() {
        if (flashState.equals("0")) {

            if (Version.isLoliPopOrMOre()) {
                try {
                    cameraManager.setTorchMode(cameraId, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                camera.startPreview();
            }
        } else {
            if (Version.isLoliPopOrMOre()) {
                try {
                    cameraManager.setTorchMode(cameraId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
            }
        }
    }

    /**
     * Set from the stored count in onCreateView, and zeroed only by the reset branch in onResume.
     */
    int fullBatteryCount = 0;

    /**
     * Acts only when the blink preference is set. It forces the torch off through flashState "1",
     * then restores the idle value and cancels the timer, on success or failure alike.
     */
    public synchronized void stopFlashLight() {


        if (AppPrefrence.getBoolean(getActivity(), HelperClass.IS_SELECTED_CHECKBOX_OF_BLINK_FLASH_LIGHT)) {


            try {


                flashState = "1";
                flashonoff();
                // Restored to the idle "" so that any later blinking would start with the torch
                // on, as on the very first tick.
                flashState = "";


                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

            } catch (Exception e) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }


}
