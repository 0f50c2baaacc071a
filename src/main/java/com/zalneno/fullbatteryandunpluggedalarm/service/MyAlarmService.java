/*
 * Plays the full-battery or theft alarm while started: a looping sound and, if enabled, a
 * repeating vibration that last until the service is destroyed. onStartCommand reads the optional
 * "isTheft" and "uri" extras, the ringer mode and the vibration and play-on-silent preferences,
 * then plays the bundled ALARM_RING.mp3 asset for theft or the given or default alarm tone
 * otherwise. Static instance and theftMode fields expose whether and how an alarm is running, and
 * MyAlarmBroadcastService checks instance before scheduling another alarm. Unless
 * HelperClass.isPluggedDuringTheftAlarm is set, onDestroy records the stop in HelperClass flags
 * and clears the alarm-active preferences before stopping vibration and releasing the player.
 */
package com.zalneno.fullbatteryandunpluggedalarm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;

import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;

public class MyAlarmService extends Service {

    String message = "Battery Full, Un-plug Cable";
    public static MyAlarmService instance = null;
    public MediaPlayer mediaPlayer = null;
    /**
     * Static, so it is not tied to one service object; onDestroy cancels any pattern still
     * running.
     */
    public static Vibrator vibrator = null;
    public static boolean theftMode = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True only for a player that exists and is playing; if the query throws, the field is set to
     * null and false is returned, so later code sees no player.
     */
    public boolean isPlaying() {
        boolean flag = false;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    flag = true;
                }
            } catch (Exception e) {
                mediaPlayer = null;
            }
        }
        return flag;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        instance = null;
        theftMode = false;
        // When the flag is set, the HelperClass flags and stored alarm-active states are left
        // unchanged and only the vibrator and player below are stopped.
        if (!HelperClass.isPluggedDuringTheftAlarm) {
            HelperClass.isStopOnceFromApp = true;
            HelperClass.isStopOnceFromAppTheftAlarm = true;
            AppPrefrence prefs = new AppPrefrence(this);
            prefs.setAlarmActive(false);
            prefs.setTheftAlarmActive(false);
            HelperClass.isPluggedDuringTheftAlarm = false;
        }
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e) {
        }


        super.onDestroy();
        try {
            // A player that was created but is not playing goes to the else branch, which releases
            // it without stopping it.
            if (isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }
        } catch (Exception e) {
            mediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null because START_STICKY lets the system restart the service without
        // one; theftMode stays set until onDestroy clears it.
        if (intent != null && intent.hasExtra("isTheft")) {
            theftMode = true;
            message = "Theft Alarm";
        }
        instance = this;
        int ringerMuted = 0;
        // The literal text "null" marks that no tone was passed, so the later branch uses the
        // system default alarm.
        String alarmTone = "null";
        if (intent != null && intent.hasExtra("uri")) {
            Bundle bundle = intent.getExtras();
            alarmTone = bundle.getString("uri");
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // ringerMuted stays 0 only in normal ringer mode
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                ringerMuted = 1;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                ringerMuted = 1;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ringerMuted = 0;
                break;
            default:
                ringerMuted = 1;
                break;
        }
        AppPrefrence prefs = new AppPrefrence(this);
        if (prefs.getIsVibration()) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Starts at once, vibrates 600 ms, pauses 400 ms, and repeats from index 0 until
            // vibrator.cancel is called.
            vibrator.vibrate(new long[]{0, 600, 400}, 0);
        }
        // Example: silent or vibrate mode with play-on-silent off builds a player only for a theft
        // alarm; normal mode, or play-on-silent on, builds one for either alarm.
        if (ringerMuted != 0 && !prefs.getPlayOnSilent()) {
            // muted phone: only the theft alarm sounds
            if (theftMode) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                try {
                    AssetFileDescriptor afd = getAssets().openFd("ALARM_RING.mp3");
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                } catch (Exception e) {

                }
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(100, 100);
                    mediaPlayer.setLooping(true);
                    try {
                        // A failed prepare is swallowed, and start then does not run.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {

                    }
                }
            }
        } else {
            Uri alarmUri = null;
            if (!alarmTone.equals("null")) {
                alarmUri = Uri.parse(alarmTone);
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            if (theftMode) {
                try {
                    AssetFileDescriptor afd = getAssets().openFd("ALARM_RING.mp3");
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                } catch (Exception e) {

                }
            } else {
                if (alarmUri != null) {
                    try {
                        // A tone URI that cannot be opened leaves the player without a source, so
                        // the prepare below throws, the catch swallows it and nothing plays.
                        mediaPlayer.setDataSource(this, alarmUri);
                    } catch (Exception e) {

                    }
                } else {
                    Uri defaultAlarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    try {
                        mediaPlayer.setDataSource(this, defaultAlarmUri);
                    } catch (Exception e) {

                    }
                }
            }

            if (mediaPlayer != null) {
                mediaPlayer.setVolume(100, 100);
                mediaPlayer.setLooping(true);
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {

                }
            }
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
