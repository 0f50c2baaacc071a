/*
 * Robolectric tests that run the alarm paths from end to end. Each test sets preferences, feeds
 * battery states through Battery.send and starts ForegroundService with the service controller. It
 * then checks the MediaPlayer shadow, the activities started, the notification text and the stored
 * flags. The steps must come in order: nothing reaches a receiver until the main looper is idled,
 * and nextActivity pops the started intents one at a time. Several tests build HomeActivity from
 * the stop-screen intent the service started and click its STOP button. Tests that ring again set
 * the alarm-active flag first, because STOP clears it.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentStopLowBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityPassword;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivitySoundPreference;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.database.DBBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.service.BatteryLowAlarmService;
import com.zalneno.fullbatteryandunpluggedalarm.service.ForegroundService;
import com.zalneno.fullbatteryandunpluggedalarm.service.MyAlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The full-battery, low-battery and theft alarms, as the service and its receivers run them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    /**
     * Robolectric gives each test a fresh application, so the preferences and the started-activity
     * queue read through this field begin empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ForegroundService.isTheft and HelperClass.ringtone are static fields, so a value left by an
     * earlier test in the same JVM would carry over; they are cleared here before every test.
     */
    @Before
    public void setUp() {
        // Every sound plays for ten minutes; an asset is named by its place in the apk.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // With this transform, asset(name) below builds a DataSource equal to the one a player
        // gets from the same asset, so assertEquals can tell which file was set.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ForegroundService.isTheft = false;
        HelperClass.ringtone = null;
    }

    /**
     * Broadcasts and posted work wait on the main looper until it is idled, so every step that
     * sends something calls this before it asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ForegroundService startService() {
        return startService(new Intent(app, ForegroundService.class));
    }

    private ForegroundService startService(Intent intent) {
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand with flags 0 and start
        // id 1; the idle that follows lets the work the service posted run before the test reads
        // its fields.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /**
     * Pops the oldest intent from the shadow application's queue, so each call uses up one entry;
     * null means nothing more was started, which is how tests prove that no screen opened.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Inflates the custom content view of the notification posted under id 1 against the
     * application, then reads the text of its battery_level_Status view; getNotification returns
     * null if no notification has that id, and this line then throws.
     */
    private String alarmNotificationText() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        return ((TextView) n.contentView.apply(app, null).findViewById(R.id.battery_level_Status)).getText().toString();
    }

    /**
     * Opens the asset's file descriptor and gives it the same offset and length a player would
     * get, so the result is equal to the player's data source only when the same asset was set.
     */
    private DataSource asset(String name) throws IOException {
        AssetFileDescriptor afd = app.getAssets().openFd(name);
        return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends the stop action as a broadcast and idles so that the service's receiver handles it
     * before the test goes on.
     */
    private void stopRinging() {
        app.sendBroadcast(new Intent(ForegroundService.ACTION_STOP_BATTERY));
        idle();
    }

    /** What the first launch stores, with the charge alert switched on. */
    private AppPrefrence chargeAlertOn() {
        AppPrefrence prefs = new AppPrefrence(app);
        prefs.setAutoFullBatteryAlarmEnable(true);
        // The alarm-active flag has to be set together with the enable flag; the stop tests show
        // that STOP clears it, and a test re-arms by setting it again.
        prefs.setAlarmActive(true);
        return prefs;
    }

    @After
    public void closeScreens() {
        // JUnit runs this after every test, including failed ones.
        OpenScreens.closeAll();
    }

    @Test
    public void fullBatteryAlarmRingsAtTheChosenLevelAndStopEndsIt() {
        // The level 89 is stored as sticky first, so when the service registers it reads a state
        // below the chosen 90 and stays silent.
        Battery.send(89, true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Robolectric only records a startService call; the test checks that the recorded intent
        // names ForegroundService and then starts that intent itself.
        Robolectric.buildActivity(HomeActivity.class).setup();
        new AppPrefrence(app).set_BATTERY_CHARGE_LEVEL("90");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        ForegroundService service = startService(started);
        assertNull(service.mMediaPlayer);
        assertNull(nextActivity());

        // At 90 the chosen level is reached: the player loops, the notification shows the ringing
        // text, and a HomeActivity intent with stralarmstop true is started.
        Battery.send(90, true);
        assertTrue(service.mMediaPlayer.isPlaying());
        assertTrue(service.mMediaPlayer.isLooping());
        assertEquals(app.getString(R.string.strStopAlarm_full_battery_alarm_ringing), alarmNotificationText());
        Intent stopScreen = nextActivity();
        assertTrue(stopScreen.getBooleanExtra(HelperClass.stralarmstop, false));
        Activity home = Robolectric.buildActivity(HomeActivity.class, stopScreen).setup().get();
        idle();
        assertEquals("90 %", text(home, R.id.battery_percentage));

        // STOP stops the ring, clears the alarm-active flag, raises the full-alarm show count to
        // 1, and starts home again without the stop extra.
        home.findViewById(R.id.btn_stop_alarm).performClick();
        idle();
        assertFalse(service.isAlarmRinging());
        assertFalse(new AppPrefrence(app).getAlarmActive());
        assertEquals(1, new AppPrefrence(app).getspFullAlarmShowCount());
        Intent back = nextActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(back.hasExtra(HelperClass.stralarmstop));

        // Started again, the service still opens one stop screen per alarm; destroyed, it leaves
        // no player and no receiver behind.
        service.onStartCommand(started, 0, 2);
        // STOP cleared the flag, so it is set again or nothing would ring.
        new AppPrefrence(app).setAlarmActive(true);
        Battery.send(90, true);
        assertTrue(nextActivity().getBooleanExtra(HelperClass.stralarmstop, false));
        // Only one stop screen follows the second onStartCommand; a second queued intent here
        // would fail the test.
        assertNull(nextActivity());
        MediaPlayer player = service.mMediaPlayer;
        service.onDestroy();
        // onDestroy has to release the player (state END). After that a ring at 90 opens no
        // screen, which shows that the battery receiver is gone.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        new AppPrefrence(app).setAlarmActive(true);
        Battery.send(90, true);
        assertNull(nextActivity());
    }

    @Test
    public void actualFullBatteryRingsOnlyAt100() {
        // "101" is above any level Battery.state can give on scale 100, so only the actual full
        // state at 100 rings, and 99 stays silent.
        chargeAlertOn().set_BATTERY_CHARGE_LEVEL("101");
        Battery.send(99, true);
        ForegroundService service = startService();
        assertNull(service.mMediaPlayer);
        Battery.send(100, true);
        assertTrue(service.mMediaPlayer.isPlaying());
    }

    @Test
    public void lowBatteryAlarmRingsAtTheChosenLevelAndStopEndsIt() throws InterruptedException {
        AppPrefrence prefs = new AppPrefrence(app);
        prefs.setAutoLowBatteryAlarmEnable(true);
        prefs.set_BATTERY_LOW_LEVEL("20");
        // The device starts unplugged at 21, one above the chosen 20. The disconnect broadcast
        // alone rings nothing, because the theft alarm is off.
        Battery.send(21, false);
        ForegroundService service = startService();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertNull(service.mMediaPlayer);
        assertNull(nextActivity());

        // At 20 the level reaches the chosen one, so it rings; the stop intent carries
        // strLowBatteryAlarmstop instead of the full-alarm extra.
        Battery.send(20, false);
        assertTrue(service.mMediaPlayer.isPlaying());
        assertEquals(app.getString(R.string.strStopAlarm_low_battery_alarm_ringing), alarmNotificationText());
        Intent stopScreen = nextActivity();
        assertTrue(stopScreen.getBooleanExtra(HelperClass.strLowBatteryAlarmstop, false));
        Activity home = Robolectric.buildActivity(HomeActivity.class, stopScreen).setup().get();
        idle();
        // The low-battery screen formats its level as "Battery  20 %", with two spaces, unlike the
        // "90 %" of the full-alarm screen.
        assertEquals("Battery  20 %", text(home, R.id.battery_percentage));

        home.findViewById(R.id.btn_stop_alarm).performClick();
        idle();
        assertFalse(service.isAlarmRinging());
        Intent back = nextActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(back.hasExtra(HelperClass.strLowBatteryAlarmstop));
        // Another broadcast at 20 % (the temperature changed) rings no more.
        Battery.send(Battery.state(20, false).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        assertNull(service.mMediaPlayer);
        assertNull(nextActivity());

        // A stop screen closed by back, without STOP: its wobble thread ends, and a later static
        // stop finds no screen and leaves the alarm state alone.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class, stopScreen).setup();
        // Comparing against the set of threads from before setup keeps a "shake" thread started
        // elsewhere from being picked.
        Thread shake = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().equals("shake")).findFirst().get();
        closed.pause().stop().destroy();
        // The wait is capped at 2000 ms, so a thread that never stops makes the next assertion
        // fail instead of hanging the test.
        shake.join(2000);
        assertFalse(shake.isAlive());
        prefs.setBatteryLowAlarmActive(true);
        FragmentStopLowBatteryAlarm.stopAlarm(app, false);
        assertTrue(prefs.getBatteryLowAlarmActive());
    }

    /**
     * The index of each entry is the digit of its key, so a character c picks KEYS[c - '0']; for
     * example '7' gives index 7, rel_7.
     */
    private static final int[] KEYS = {R.id.rel_0, R.id.rel_1, R.id.rel_2, R.id.rel_3, R.id.rel_4,
            R.id.rel_5, R.id.rel_6, R.id.rel_7, R.id.rel_8, R.id.rel_9};

    /**
     * Only the characters 0 to 9 are valid here; any other character gives an index outside the
     * array and throws. One idle after all the clicks lets the screen handle the whole PIN.
     */
    private static void type(Activity pinScreen, String pin) {
        for (char digit : pin.toCharArray()) pinScreen.findViewById(KEYS[digit - '0']).performClick();
        idle();
    }

    @Test
    public void theftAlarmRingsOnUnplugUntilTheRightPin() throws IOException {
        // The PIN stored in the database is the one the password screen later accepts.
        new DBBatteryAlarm(app).addPin("1234", "me@example.com");
        chargeAlertOn().setAutoTheftAlarmEnable(true);
        Battery.send(60, true);
        ForegroundService service = startService();

        // The sticky state is changed to unplugged before the disconnect broadcast, so the service
        // sees both the new state and the event.
        Battery.send(60, false);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertTrue(service.mMediaPlayer.isPlaying());
        assertEquals(asset("ringtone.mp3"), shadowOf(service.mMediaPlayer).getDataSource());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Ringing the theft alarm sets the alarm stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // The home screen built from the intent the service started finishes at once and starts
        // ActivityPassword with ON_DISCONNECT true.
        Activity home = Robolectric.buildActivity(HomeActivity.class, nextActivity()).setup().get();
        assertTrue(home.isFinishing());
        Intent pinIntent = nextActivity();
        assertTrue(pinIntent.getBooleanExtra(HelperClass.ON_DISCONNECT, false));
        Activity pinScreen = Robolectric.buildActivity(ActivityPassword.class, pinIntent).setup().get();

        // A wrong PIN only shows the correct-password message while the alarm keeps ringing; the
        // right PIN stops it, finishes the screen and starts home.
        type(pinScreen, "1111");
        assertEquals(app.getString(R.string.pwd_enter_correct_password),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(service.isAlarmRinging());
        type(pinScreen, "1234");
        assertFalse(service.isAlarmRinging());
        assertTrue(pinScreen.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void switchedOffAlarmsRingNothing() {
        // An earlier full alarm was stopped and its screen closed.
        ActivityController<HomeActivity> stopScreen = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra(HelperClass.stralarmstop, true)).setup();
        stopScreen.get().findViewById(R.id.btn_stop_alarm).performClick();
        idle();
        stopScreen.destroy();
        // Throws away the home intent STOP started, so that the assertNull later checks only what
        // the service starts.
        nextActivity();
        // Charge alert off at 100 %, low alarm off at 15 %, theft alarm off on unplugging.
        AppPrefrence prefs = chargeAlertOn();
        // Clearing the alarm-active flag is what switches the charge alert off, even though the
        // full-alarm enable flag stays true.
        prefs.setAlarmActive(false);
        Battery.send(100, true);
        ForegroundService service = startService();
        Battery.send(15, false);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertNull(service.mMediaPlayer);
        assertNull(nextActivity());
        // The count stays at the 1 left by the earlier STOP, so the silent cases did not raise it.
        assertEquals(1, prefs.getspFullAlarmShowCount());
    }

    /**
     * Taps the sound_selection row, takes the picker intent it started for a result and sends back
     * RESULT_OK with the given uri; a null uri puts no picked ringtone in the result.
     */
    private static void pick(PreferenceActivity soundSettings, Uri ringtone) {
        Preference row = soundSettings.findPreference("sound_selection");
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        Intent picker = shadowOf(soundSettings).getNextStartedActivityForResult().intent;
        shadowOf(soundSettings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));
    }

    @Test
    public void theRingtonePickedInSoundSettingsReachesThePlayer() {
        // EMULATE makes each shadow player react to calls made in the wrong state as a real player
        // would, instead of ignoring them.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ContentValues bells = new ContentValues();
        bells.put(MediaStore.MediaColumns.DISPLAY_NAME, "Bells.ogg");
        // The inserted media row supplies a content uri that the picker can return as the chosen
        // tone.
        Uri chosen = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, bells);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferenceActivity soundSettings = Robolectric.buildActivity(ActivitySoundPreference.class).setup().get();
        pick(soundSettings, chosen);
        AppPrefrence prefs = chargeAlertOn();
        Battery.send(99, true);
        ForegroundService service = startService();
        Battery.send(100, true);
        assertEquals(DataSource.toDataSource(app, chosen), shadowOf(service.mMediaPlayer).getDataSource());
        stopRinging();

        // The tone is deleted: its player is not started unprepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, chosen), new IOException("deleted"));
        prefs.setAlarmActive(true);
        Battery.send(100, true);
        // IDLE means that start was never reached after setDataSource threw.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(service.mMediaPlayer).getState());
        stopRinging();

        // With no tone picked, the player falls back to the default alarm uri.
        pick(soundSettings, null);
        prefs.setAlarmActive(true);
        Battery.send(100, true);
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                shadowOf(service.mMediaPlayer).getDataSource());
    }

    @Test
    public void vibrationAndSilentModeFollowTheSoundSettings() {
        AppPrefrence prefs = chargeAlertOn();
        prefs.setIsVibration(true);
        prefs.setAutoTheftAlarmEnable(true);
        // Silent ringer mode, with vibration on and play-on-silent still off.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Battery.send(99, true);
        ForegroundService service = startService();
        Battery.send(100, true);
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        assertNull(service.mMediaPlayer);
        assertTrue(vibrator.isVibrating());
        // Vibration runs instead of any player. A repeat index of 0 makes the vibrator repeat its
        // pattern from the start until it is cancelled.
        assertEquals(0, vibrator.getRepeat());
        stopRinging();
        assertFalse(vibrator.isVibrating());

        prefs.setPlayOnSilent(true);
        prefs.setAlarmActive(true);
        Battery.send(100, true);
        assertTrue(service.mMediaPlayer.isPlaying());
        stopRinging();

        // play-on-silent is off again and the ringer is still silent, but the theft alarm still
        // starts a player on disconnect.
        prefs.setPlayOnSilent(false);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertTrue(service.mMediaPlayer.isPlaying());

        // Plugged in and pulled again, one theft tone plays; the service's end stops it all.
        MediaPlayer first = service.mMediaPlayer;
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        // After the reconnect the first theft player is released (state END), and a new player
        // replaces it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = service.mMediaPlayer;
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void olderAlarmServicesStartNoPlayerForADeletedTone() {
        // Keeps every player created, so the last entry is the one the service under test made.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        Uri deleted = Uri.parse("content://media/internal/audio/media/99");
        // No tone is stored under this uri, and the registered exception makes setDataSource throw
        // for it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, deleted), new IOException("deleted"));
        for (Class<? extends Service> old : List.of(MyAlarmService.class, BatteryLowAlarmService.class)) {
            ServiceController<? extends Service> service = Robolectric.buildService(old,
                    new Intent().putExtra("uri", deleted.toString())).create().startCommand(0, 1);
            // The player stays IDLE, so neither service called start on it after the failed
            // setDataSource.
            assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(players.get(players.size() - 1)).getState());
            service.destroy(); // its static instance would otherwise stand for a ringing alarm in later tests
        }
    }

    @Test
    public void blinkOptionFlashesTheTorchUntilStop() throws Exception {
        AppPrefrence.setBoolean(app, HelperClass.IS_SELECTED_CHECKBOX_OF_BLINK_FLASH_LIGHT, true);
        Intent stopScreen = new Intent(app, HomeActivity.class).putExtra(HelperClass.stralarmstop, true);
        // A device with no camera: the stop screen still shows, and STOP leads home.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        Robolectric.buildActivity(HomeActivity.class, stopScreen).setup().get().findViewById(R.id.btn_stop_alarm).performClick();
        idle();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Torch changes come while the test thread sleeps, so they are collected in a synchronized
        // list.
        List<Boolean> torch = Collections.synchronizedList(new ArrayList<>());
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, null);
        Activity home = Robolectric.buildActivity(HomeActivity.class, stopScreen).setup().get();
        idle();
        // Polls at most 50 times at 20 ms, about one second, until both an on and an off have been
        // seen.
        for (int i = 0; i < 50 && !(torch.contains(true) && torch.contains(false)); i++) Thread.sleep(20);
        assertTrue(torch.toString(), torch.contains(true) && torch.contains(false));

        home.findViewById(R.id.btn_stop_alarm).performClick();
        // STOP gets 200 ms to end the flashing; a count that does not change over the next 300 ms
        // means it has ended, and the torch is left off.
        Thread.sleep(200);
        int changes = torch.size();
        Thread.sleep(300);
        assertEquals(changes, torch.size());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void speakLevelSaysFiftyAtFiftyPercentOnly() throws IOException {
        AppPrefrence.setBoolean(app, HelperClass.CHECKBOX_SPEAKING_CHARGING, true);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The level is 49 before home starts, so the step to 50 is the broadcast that triggers the
        // speech.
        Battery.send(49, true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        Battery.send(50, true);
        // Exactly one player, playing 50.mp3, is made at 50, and the step to 55 makes none.
        assertEquals(1, players.size());
        assertEquals(asset("50.mp3"), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        Battery.send(55, true);
        assertEquals(1, players.size());
    }
}
