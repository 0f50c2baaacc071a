/*
 * Keeps a foreground service running whose ongoing notification shows the battery percentage,
 * refreshed on every battery-changed broadcast, and registers receivers for power connect and
 * disconnect, battery changes and three in-app alarm actions. The full-battery and low-battery
 * actions, when their preference is enabled, call checksound to vibrate and loop a sound, bring
 * HomeActivity to the front with a stop extra and post a high-priority full-screen notification.
 * The stop action cancels vibration and releases the player. The player, the static vibrator and
 * the static isTheft flag are shared between these receivers and onDestroy, which unregisters the
 * receivers and frees the player. The alarm receivers read appPrefrence, which onStartCommand
 * assigns before it registers them.
 */
package com.zalneno.fullbatteryandunpluggedalarm.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.receivers.BatteryCheckReceiver;
import com.zalneno.fullbatteryandunpluggedalarm.receivers.MyReceiverConnect;
import com.zalneno.fullbatteryandunpluggedalarm.receivers.MyReceiverDisconnect;
import com.zalneno.fullbatteryandunpluggedalarm.util.Version;

public class ForegroundService  extends Service {

    /**
     * Channel id and name that getNotification repeats as literals for the high-importance alarm
     * channel, kept apart from the foreground notification's channel below.
     */
    public static final String CHANNEL_ONE_ID =
            "com.zalneno.fullbatteryandunpluggedalarm";
    public static final String CHANNEL_ONE_NAME = "Channel Two";
    /**
     * Actions for in-app broadcasts; onStartCommand registers these three with non-exported
     * receivers on Android O and above.
     */
    public static final String ACTION_ALARM_BATTERY = "com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_ALARM_BATTERY";
    public static final String ACTION_LOW_ALARM_BATTERY = "com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_LOW_ALARM_BATTERY";
    public static final String ACTION_STOP_BATTERY = "com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_STOP_BATTERY";


    public static final String NOTIFICATION_CHANNEL_ID = "channelForground";
    public static final String NOTIFICATION_CHANNEL_NAME = "com.example.notificationdemo";
    MyReceiverDisconnect myReceiverDisconnect;


    private String notificationMsg;
    /**
     * Looping alarm player; checksound creates or resets it, and the stop receiver, onDestroy and
     * isAlarmRinging release it or drop the reference.
     */
    public MediaPlayer mMediaPlayer = null;
    BatteryCheckReceiver mLowBatteryCheckReceiver;
    MyReceiverConnect mMyReceiverConnect;
    // Set by the first start command, which registers the receivers; onDestroy unregisters them.
    boolean receiversRegistered;

    AudioManager am;
    AppPrefrence appPrefrence;
    String message ="Battery Full, Un-plug Cable";
    /**
     * Static, so it holds the vibrator started by the latest checksound call, which the stop
     * receiver and onDestroy cancel.
     */
    public static Vibrator mVibrator;



    /**
     * Reads the sticky battery-changed intent by registering a null receiver, which returns the
     * last broadcast without registering anything, then divides level by scale and truncates.
     * Example: level 45 of scale 100 gives 0.45 and returns 45; level 2 of scale 3 gives 0.666 and
     * returns 66.
     */
    public static int getBatteryPercentage(Context context) {

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        Intent batteryStatus = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            batteryStatus = context.registerReceiver(null, iFilter, Context.RECEIVER_EXPORTED);
        } else {
            batteryStatus = context.registerReceiver(null, iFilter);
        }

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        float batteryPct = level / (float) scale;

        return (int) (batteryPct * 100);
    }
    /**
     * Set from the "isTheft" extra only when that extra is present, so it keeps its last value
     * across alarms until onDestroy resets it to false.
     */
    public static boolean isTheft;

    /**
     * On each battery-changed broadcast, rebuilds the ongoing notification with the new
     * percentage; showNotification calls startForeground again, which updates the notification
     * under the same id.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotification(getBatteryPercentage(context) + "");
        }
    };


    /**
     * Ends a ringing alarm: cancels the vibration, then stops and releases the player and drops
     * the reference so onDestroy does not release it a second time.
     */
    BroadcastReceiver stopalramreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // If no alarm has played, the player is null and the call throws; the catch ignores
            // it, and the vibration has already been cancelled by then.
            try{
                if (mVibrator != null) {
                    mVibrator.cancel();
                }
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }catch (Exception e)
            {

            }
        }
    };
    /**
     * Raises the low-battery alarm only when its preference is on: sound and vibration first, then
     * HomeActivity in a fresh task with the low-battery stop extra, then the alarm notification.
     */
    BroadcastReceiver lowbatteryalram = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (appPrefrence.getAutoLowBatteryAlarmEnable()) {

                Log.e("KP", "low baterry");
                checksound(intent);
                Log.e("LOwbattery", "onReceive: low battery");
                Intent intent1 = new Intent(context, HomeActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.putExtra(HelperClass.strLowBatteryAlarmstop,true);
                startActivity(intent1);
                // Builds an intent that clears the task and starts HomeActivity as its root; it
                // backs both the tap action and the full-screen intent of the notification.
                Intent restartAppIntent = Intent.makeRestartActivityTask(
                        new ComponentName(context, HomeActivity.class)
                );
                notificationMsg = context.getResources().getString(R.string.strStopAlarm_low_battery_alarm_ringing);
                // Request code 0 and an equal intent make both alarm receivers share one
                // PendingIntent, which FLAG_UPDATE_CURRENT refreshes rather than duplicating.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, restartAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                getNotification(context, notificationMsg, pendingIntent);

                // Clears the low-battery-alarm-active preference once the alarm has been raised.
                appPrefrence.setBatteryLowAlarmActive(false);


            }
        }
    };
    /**
     * Same sequence as the low-battery receiver, for the full-battery alarm, with the full-battery
     * stop extra and message and no preference change afterwards.
     */
    BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (appPrefrence.getAutoFullBatteryAlarmEnable()) {
                checksound(intent);
                Log.e("KP", "full baterry");
                Log.e("LOwbattery", "onReceive: full battery");

                Intent intent1 = new Intent(context, HomeActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.putExtra(HelperClass.stralarmstop,true);

                startActivity(intent1);
                Intent restartAppIntent = Intent.makeRestartActivityTask(
                        new ComponentName(context, HomeActivity.class)
                );
                notificationMsg = context.getResources().getString(R.string.strStopAlarm_full_battery_alarm_ringing);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, restartAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                getNotification(context, notificationMsg, pendingIntent);


            }
        }
    };

    /**
     * Starts vibration and a looping sound for an alarm intent. The "isTheft" extra selects the
     * bundled asset and maximum alarm volume. The "uri" extra selects a custom sound; without it
     * the default alarm ringtone plays. When the ringer is silent or vibrate and play-on-silent is
     * off, only the theft alarm makes sound, though vibration still runs if enabled.
     */
    private void checksound(Intent intent) {



        if (intent != null && intent.hasExtra("isTheft")) {
            isTheft = intent.getBooleanExtra("isTheft", false);
            message="Theft Alarm";
        }
        // The string "null" marks that no custom sound was passed; the else branch below compares
        // against it and then falls back to the default alarm ringtone.
        String uri="null";
        if (intent != null && intent.hasExtra("uri")) {
            uri = intent.getExtras().getString("uri");
        }

        am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Sets alarm stream volume to its maximum for the theft alarm, before playback starts.
        if (isTheft && am != null) {
            am.setStreamVolume(
                    AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0
            );

        }


        int ringerMode = am.getRingerMode();
        // True unless the phone is in normal ringer mode. Unknown modes keep the default of true.
        boolean ringerMuted = true;
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                // Phone is in silent mode
                ringerMuted = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                // Phone is in vibrate mode
                ringerMuted = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // Phone is in normal mode
                ringerMuted = false;

                break;
        }

        // Fresh instance for reading the vibration and play-on-silent preferences.
        final AppPrefrence appPrefrence1 = new AppPrefrence(ForegroundService.this);

        // Pattern {0, 600, 400} with repeat index 0 means no delay, 600 ms on, 400 ms off,
        // repeating from the start until cancel is called.
        if (appPrefrence1.getIsVibration()) {
            if (Version.isSOrMOre()) {
                VibratorManager vibratorManager = (VibratorManager) this.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                mVibrator = vibratorManager.getDefaultVibrator();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 600, 400}, 0));
                } else {
                    mVibrator.vibrate(new long[]{0, 600, 400}, 0);
                }
            } else {
                // Below Android S the vibrator comes straight from the vibrator service instead of
                // VibratorManager.
                mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(new long[]{0, 600, 400}, 0);
            }

        }


        // In silent or vibrate mode only the theft alarm sounds, unless playing on silent is enabled
        if (ringerMuted && !appPrefrence1.getPlayOnSilent()) {

            if (isTheft) {

                // A player left from an earlier alarm is released, so it does not keep looping.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();
                // Plays on the alarm stream, so the alarm volume applies rather than the media
                // volume; for a theft alarm that volume was raised to maximum above.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                AssetFileDescriptor descriptor;
                try {
                    // Assets live inside the app package, so the player is given the descriptor
                    // together with the asset's start offset and length rather than the whole
                    // file.
                    descriptor = getAssets().openFd("ringtone.mp3");
                    mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    // The player no longer needs the descriptor once setDataSource returns, so it
                    // can be closed here.
                    descriptor.close();
                }catch (Exception e)
                {

                }
                if (mMediaPlayer != null) {

                    mMediaPlayer.setLooping(true);
                    try {
                        // prepare runs synchronously; if the asset failed to load it throws, and
                        // the catch leaves the alarm silent.
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (Exception e) {
                    }
                }

            }

        } else {
            Uri u = null;
            // Any value other than the "null" marker is parsed as the custom sound's Uri.
            if(!uri.equals("null")){

                u = Uri.parse(uri);


            }
            // Reuses a player left from an earlier alarm, reset first so it takes the new data
            // source.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);


            try {
                if (isTheft) {
                    AssetFileDescriptor descriptor = getAssets().openFd("ringtone.mp3");
                    mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();

                    if (mMediaPlayer != null) {

                        mMediaPlayer.setLooping(true);
                        try {
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // A custom Uri takes priority; without one, the system's default alarm
                    // ringtone Uri is used.
                    if (u != null) {
                        mMediaPlayer.setDataSource(this,u);
                    } else {
                        Uri myUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        mMediaPlayer.setDataSource(this, myUri);
                    }
                }
            } catch (Exception e) {
            }
            if (mMediaPlayer != null) {

                mMediaPlayer.setVolume(10,10);
                mMediaPlayer.setLooping(true);
                try {
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Posts the alarm notification under id 1, separate from the foreground notification's id 10,
     * so the battery notification stays in place. The channel is created on every call; creating
     * an existing channel leaves its importance unchanged. setAutoCancel removes the notification
     * when it is tapped.
     */
    public void getNotification(Context context, String msg, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Channel Two";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(
                    "com.zalneno.fullbatteryandunpluggedalarm",
                    channelName,
                    importance);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context,
                    "com.zalneno.fullbatteryandunpluggedalarm");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // Reuses the battery notification layout with the message as its text and the progress bar
        // hidden.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_custom);
        contentView.setTextViewText(R.id.battery_level_Status, msg +"");
        contentView.setViewVisibility(R.id.progressBar_notification_current_battery_level, View.GONE);
        builder
                .setSmallIcon(R.drawable.ic_launcher)
                .setCustomContentView(contentView)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(pendingIntent, true);
        Notification notification = builder.build();
        notificationManager.notify(1, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }



    /**
     * Starts this service again, as a foreground service from Android O, and schedules a one-shot
     * PendingIntent that starts it once more through AlarmManager.
     */
    private void startService_() {
        Intent serviceIntent = new Intent(getApplicationContext(), ForegroundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Start foreground service for Android O and above
            startForegroundService(serviceIntent);
        } else {
            // Start regular service for older versions
            startService(serviceIntent);
        }

        // Schedule a restart
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, serviceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);
    }

    /**
     * Started-only service; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the foreground notification first, because a service started with
     * startForegroundService must call startForeground shortly after starting. It then assigns
     * appPrefrence, which the alarm receivers registered below read when they fire. START_STICKY
     * asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification(getBatteryPercentage(ForegroundService.this) + "");
        appPrefrence = new AppPrefrence(this);

        Log.e("TAG", "onStartCommand: " + getBatteryPercentage(ForegroundService.this));




        // Null checks keep each of these two receivers to one registration per service instance,
        // independently of receiversRegistered.
        if (myReceiverDisconnect == null) {
            myReceiverDisconnect = new MyReceiverDisconnect();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(myReceiverDisconnect,new IntentFilter(Intent.ACTION_POWER_DISCONNECTED),  Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(myReceiverDisconnect,new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
            }

        }
        if (mLowBatteryCheckReceiver == null) {
            mLowBatteryCheckReceiver = new BatteryCheckReceiver();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mLowBatteryCheckReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED),  Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(mLowBatteryCheckReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }

        }

        // Only the first start command registers the receivers below; a later one returns here,
        // as registering the same receiver objects again would deliver each broadcast twice.
        if (receiversRegistered) {
            return START_STICKY;
        }
        receiversRegistered = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED),  Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        registerPowerStatusChangeReceiver();


        // The three in-app actions use non-exported receivers on Android O and above, so
        // broadcasts of these actions from other apps are not delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(alarmReceiver, new IntentFilter(ACTION_ALARM_BATTERY),  Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmReceiver, new IntentFilter(ACTION_ALARM_BATTERY));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(stopalramreceiver, new IntentFilter(ACTION_STOP_BATTERY),  Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopalramreceiver, new IntentFilter(ACTION_STOP_BATTERY));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(lowbatteryalram, new IntentFilter(ACTION_LOW_ALARM_BATTERY),  Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(lowbatteryalram, new IntentFilter(ACTION_LOW_ALARM_BATTERY));
        }
        return START_STICKY;
    }

    /**
     * Clears the theft flag and alarm state, unregisters receivers, and stops vibration and sound
     * before the service goes away.
     */
    @Override
    public void onDestroy() {
        // Sends an explicit broadcast, with no action, straight to the MyReceiverDisconnect
        // component.
        sendBroadcast(new Intent(this,MyReceiverDisconnect.class));
        isTheft = false;

        Log.e("TAG", "onDestroy12: " + isAlarmRinging());


        // Unless the device was plugged in during a theft alarm, marks the alarm as stopped from
        // the app and clears the alarm-active preference.
        if (!HelperClass.isPluggedDuringTheftAlarm) {
            HelperClass.isStopOnceFromApp = true;
            HelperClass.isStopOnceFromAppTheftAlarm = true;
            final AppPrefrence appPrefrence = new AppPrefrence(this);
            appPrefrence.setAlarmActive(false);
            HelperClass.isPluggedDuringTheftAlarm = false;
        }

        // Unregisters what the first start command registered, and ends a ringing alarm.
        if (receiversRegistered) {
            unregisterReceiver(myReceiverDisconnect);
            unregisterReceiver(mLowBatteryCheckReceiver);
            unregisterReceiver(broadcastReceiver);
            // mMyReceiverConnect is non-null here because registerPowerStatusChangeReceiver ran in
            // the same first start command that set receiversRegistered.
            unregisterReceiver(mMyReceiverConnect);
            unregisterReceiver(alarmReceiver);
            unregisterReceiver(stopalramreceiver);
            unregisterReceiver(lowbatteryalram);
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }
    /**
     * Builds and posts the ongoing battery notification under id 10 via startForeground. progress
     * must be a decimal integer string, since it is parsed for the bar: "45" gives "Charging: 45%"
     * and a bar at 45 of 100, while a non-numeric value throws NumberFormatException.
     * setOnlyAlertOnce keeps the repeated updates from alerting again.
     */
    public void showNotification(String progress) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout_custom);
        contentView.setTextViewText(R.id.battery_level_Status, "Charging: " + progress + "%");
        contentView.setProgressBar(R.id.progressBar_notification_current_battery_level, 100, Integer.parseInt(progress), false);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext())
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContent(contentView);


        } else {
            builder = new NotificationCompat.Builder(getApplicationContext())
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setContent(contentView)
                    .setSmallIcon(R.drawable.ic_launcher);
        }

        Notification notification = builder.build();
        // From Android Q the foreground call also passes a service type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(10, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(10, notification);
        }
    }

    /**
     * Registers the power-connected receiver once per service instance; the null check makes later
     * calls do nothing.
     */
    public void registerPowerStatusChangeReceiver() {
        if (mMyReceiverConnect == null) {
            mMyReceiverConnect = new MyReceiverConnect();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            Log.e("REgeister", "CRASH"+ Intent.ACTION_POWER_CONNECTED);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mMyReceiverConnect, filter,  Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(mMyReceiverConnect, filter);
            }
        }
    }
    /**
     * Reports whether the alarm player is playing. isPlaying throws if the player is in an error
     * or released state; the catch then drops the reference, so this call and later ones return
     * false.
     */
    public boolean isAlarmRinging(){

        if(mMediaPlayer!= null){
            try {
                return mMediaPlayer.isPlaying();
            } catch (Exception e) {

                mMediaPlayer = null;
          }
        }


        return false;
    }
}
