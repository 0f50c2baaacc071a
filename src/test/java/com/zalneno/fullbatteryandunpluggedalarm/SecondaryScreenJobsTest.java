/*
 * Drives the secondary screens by following what the app asks to start. open() builds a screen
 * with the start queue cleared before and after, a tap or drawer item then queues an intent,
 * next() takes that intent and start() builds the activity it names. Checked in turn are the
 * battery details, the weekly report's counts and charge times across plug cycles, and the alarm
 * sound settings backed by a media provider that names the picked ringtone. Also checked are the
 * help rows, the contact forms and their mail, share and rate, the premium row and purchase
 * screen, and the battery saver tile. Each test closes the screens it left open.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentHomeScreen;
import com.zalneno.fullbatteryandunpluggedalarm.activities.*;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Battery details, weekly report, alarm sound, help & support, share, premium, saver. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryScreenJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPrefrence prefs = new AppPrefrence(app);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads the class the intent names by reflection, so the intent must carry a component. setup
     * runs create, start and resume with that intent before the looper is drained.
     */
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle();
        return screen;
    }

    /**
     * Clearing before drops starts left by earlier steps, and clearing after drops what the
     * screen's own launch started. That way next() sees only what a later tap asks for.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        Activity activity = start(new Intent(app, screen)).get();
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** What the app asked to start. */
    private Intent next() {
        // Takes the oldest queued start and drops the rest, so a later call returns null unless
        // something new was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return intent;
    }

    /**
     * Runs the menu item's action directly, without opening the drawer first.
     */
    private static void drawer(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Finds the row whose adapter item is the very preference the key names, then clicks that
     * position, so the key must be on the screen's list.
     */
    private static void tap(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        int i = 0;
        while (list.getAdapter().getItem(i) != screen.findPreference(key)) i++;
        list.performItemClick(null, i, i);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gathers the window's text and checks that it holds the given string resource, read through
     * the screen itself.
     */
    private static boolean shows(Activity activity, int stringId) {
        StringBuilder out = new StringBuilder();
        StartAppTest.text(activity.getWindow().getDecorView(), out);
        return out.toString().contains(activity.getString(stringId));
    }

    /**
     * Removes the active network, so the app sees no connection.
     */
    private void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @After
    public void closeScreens() {
        OpenScreens.closeAll();
    }

    @Test
    @Config(qualifiers = "de") // a comma as decimal separator
    public void batteryDetailsFromDrawerAndLevelTapShowTheBatteryState() throws Exception {
        // Temperature 305 is in tenths of a degree and voltage 4215 is in millivolts, shown as
        // 30.5 °C and 4.2 Volt. The expected values keep a dot even though the screen runs under
        // de.
        Battery.send(Battery.state(45, true).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305).putExtra(BatteryManager.EXTRA_VOLTAGE, 4215));
        Activity home = open(HomeActivity.class);
        // Both the level tile and the drawer item open the details screen.
        home.findViewById(R.id.lay_main_show_battery_percentage).performClick();
        assertEquals(ActivityBatteryDetails.class.getName(), next().getComponent().getClassName());
        drawer(home, R.id.nav_battery_details);
        ActivityController<? extends Activity> details = start(next());
        int[] fields = {R.id.txt_level_details, R.id.txt_power_source_details, R.id.txt_health_detail,
                R.id.txt_technology_details, R.id.txt_temperature_details, R.id.txt_voltage_details,
                R.id.txt_charging_status_details};
        String[] expected = {"45%", "AC", "Good", "Li-ion", "30.5 °C", "4.2 Volt", "Charging"};
        // Fields and expected values pair up by index.
        for (int i = 0; i < fields.length; i++) assertEquals(expected[i], text(details.get(), fields[i]));

        details.pause().resume(); // back from another app: broadcasts must still reach the screen
        // A broadcast saying only that no battery is present turns every field into the same
        // notice.
        Battery.send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, false));
        for (int field : fields) assertEquals("Battery not present!!!", text(details.get(), field));
    }

    @Test
    public void weeklyReportShowsCountsAndTimesAndAPlugCycleUpdatesThem() throws Exception {
        // Two calls to each setter make both alarm counts read 2 Times.
        for (int i = 0; i < 2; i++) {
            prefs.setspFullAlarmShowCount(false);
            prefs.setspLowAlarmShowCount(false);
        }
        // saveLastHours 1 and saveLastMinutes 25 show as 1 h 25 m, and lastSaveTotalMinutes 40
        // shows as the total. oldHour 2 with oldMinute 5 is the stored time that the next charge
        // adds to.
        String[] keys = {"saveLastHours", "saveLastMinutes", "lastSaveTotalMinutes", "oldHour", "oldMinute"};
        int[] values = {1, 25, 40, 2, 5};
        for (int i = 0; i < keys.length; i++) AppPrefrence.setOsInteger(app, keys[i], values[i]);
        // The report is reached from its row in the settings.
        PreferenceActivity settings = (PreferenceActivity) open(ActivitySettings.class);
        tap(settings, "pref_weekly_report");
        Activity report = start(next()).get();

        assertEquals("2 Times", text(report, R.id.text_full_battery_value));
        assertEquals("2 Times", text(report, R.id.text_low_battery_value));
        assertEquals("1 h 25 m", text(report, R.id.text_time));
        assertEquals("Total Of 40 minutes", text(report, R.id.txt_total_of));
        // The progress view must be a ProgressWheel and be on screen.
        assertTrue(report.findViewById(R.id.progressBarTwo) instanceof ProgressWheel);
        assertTrue(report.findViewById(R.id.progressBarTwo).isShown());

        Battery.send(50, true);
        Battery.send(60, false); // this charge took no minutes: 2 h 5 m before it
        assertEquals("2 h 5 m", text(report, R.id.text_time));
        // The stored last-charge hours and minutes move to the new 2 h 5 m.
        assertEquals(2, (int) AppPrefrence.getOsInteger(app, "saveLastHours"));
        assertEquals(5, (int) AppPrefrence.getOsInteger(app, "saveLastMinutes"));

        TimeZone zone = TimeZone.getDefault(); // now in the afternoon, wherever the test runs
        // Sets a zone offset of 14 minus the current UTC hour, so local time is 14:xx; at 09:00
        // UTC, for example, the zone is GMT+5. Any UTC hour from 0 to 23 gives an offset between
        // +14 and -9.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
        try {
            // Day, month and year with a 24-hour time, the form these stored dates are written in
            // here.
            SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            long now = new Date().getTime(), hour = 3600000;
            // The window and the first save both start 84 hours ago, which the report shows as its
            // total.
            AppPrefrence.setOSString(app, "setCurrentDate", format.format(new Date(now - 84 * hour)));
            AppPrefrence.setOSString(app, "saveFirstTimeDate", format.format(new Date(now - 84 * hour)));
            // With oldHour still 2, this makes 2 h 50 m the time before the next charge.
            AppPrefrence.setOsInteger(app, "oldMinute", 50);
            Battery.send(50, true); // as if plugged 25 h 20 m ago, so across midnight
            // Written after the plug broadcast, so the charge reads as begun 25 h 20 m ago.
            AppPrefrence.setOSString(app, "setWeeklyOldTime", format.format(new Date(now - 25 * hour - 20 * 60000)));
            for (int i = 0; i < 2; i++) { // the second unplug in the window counts no time twice
                Battery.send(60, false);
                assertEquals("28 h 10 m", text(report, R.id.text_time)); // 2 h 50 m + 25 h 20 m
                assertEquals("Total Of 84 hrs", text(report, R.id.txt_total_of));
                // Reads the wheel's private progress field by reflection.
                assertEquals(180, (int) ReflectionHelpers.getField(report.findViewById(R.id.progressBarTwo), "progress"));
                Battery.send(50, true); // the plugged screen shows the same total
                assertEquals("Total Of 84 hrs", text(report, R.id.txt_total_of));
            }
            // A report that is only created, never resumed, still shows the same total.
            Activity reopened = Robolectric.buildActivity(ActivityWeeklyReport.class).create().get();
            assertEquals("Total Of 84 hrs", text(reopened, R.id.txt_total_of));
            Battery.send(60, false);
            AppPrefrence.setOSString(app, "setCurrentDate", format.format(new Date(now - 7 * 24 * hour)));
            Battery.send(50, true); // a week on: a new window with no alarms yet
            // One full alarm is counted in the new window, and the plug that follows must keep it
            // rather than start another window.
            prefs.setspFullAlarmShowCount(false);
            Battery.send(60, false);
            Battery.send(50, true); // the next charge stays in that window
            assertEquals(1, prefs.getspFullAlarmShowCount());
        } finally {
            // Restores the default zone so later tests run in the machine's own zone.
            TimeZone.setDefault(zone);
        }
    }

    /** The system's media store, naming the picked ringtone. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Morning Bell.ogg"});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void alarmSoundSettingsStoreWhatTheAlarmReads() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        tap((PreferenceActivity) open(ActivitySettings.class), "pref_sound");
        ActivitySoundPreference sound = (ActivitySoundPreference) start(next()).get();
        ListView list = sound.getListView();
        // The first child three levels above the list is the screen's bar. Its bottom must be at
        // or above the list's top, so the bar covers no row.
        View bar = ((ViewGroup) list.getParent().getParent().getParent()).getChildAt(0);
        int[] barAt = new int[2], listAt = new int[2];
        bar.getLocationInWindow(barAt);
        list.getLocationInWindow(listAt);
        assertTrue(barAt[1] + bar.getHeight() <= listAt[1]);

        // Each tap flips both the stored vibration flag and the row's summary, and the silent-mode
        // row stores play-on-silent.
        tap(sound, "chk_vibration");
        assertTrue(prefs.getIsVibration());
        assertEquals(sound.getString(R.string.vibrate_on), sound.findPreference("chk_vibration").getSummary());
        tap(sound, "chk_vibration");
        assertFalse(prefs.getIsVibration());
        assertEquals(sound.getString(R.string.vibrate_off), sound.findPreference("chk_vibration").getSummary());
        tap(sound, "chk_silent_mode");
        assertTrue(prefs.getPlayOnSilent());

        tap(sound, "sound_selection"); // storage permission first
        // The permission request shows up as a started activity asking for read access to external
        // storage. Granting it and calling the result callback with its request code then starts
        // the ringtone picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(sound).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(storage);
        sound.onRequestPermissionsResult(shadowOf(sound).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = next();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri bell = Uri.parse("content://media/internal/audio/media/7");
        // The picked URI is stored as a string, and the summary shows the provider's display name
        // without its extension.
        shadowOf(sound).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
        assertEquals(bell.toString(), prefs.getRingtoneUri());
        assertEquals("Morning Bell", sound.findPreference("sound_selection").getSummary());

        tap(sound, "sound_selection");
        shadowOf(sound).receiveResult(next(), Activity.RESULT_OK, new Intent()); // "Silent"
        // A result with no picked URI stores an empty string and shows Default Ringtone.
        assertEquals("", prefs.getRingtoneUri());
        assertEquals("Default Ringtone", sound.findPreference("sound_selection").getSummary());

        bar.getTouchables().get(0).performClick(); // the back arrow
        assertTrue(sound.isFinishing());
    }

    @Test
    public void helpAndSupportRowsOpenTheirScreensAndShowTheVersion() throws Exception {
        Battery.send(57, false);
        drawer(open(FullBatteryApplication.class), R.id.nav_help_support);
        Activity help = start(next()).get();
        assertEquals("2.11.6", text(help, R.id.textview_version_value));
        int[] rows = {R.id.relativelayout_contact_support, R.id.relativelayout_senderror,
                R.id.relativelayout_terms_conditions, R.id.relativelayout_aboutus, R.id.relativelayout_privacy_policy};
        List<Class<?>> screens = Arrays.asList(ActivityContactSupport.class, SendErrorActivity.class,
                ActivityTermsAndConditions.class, ActivityAboutUs.class, PrivacyPolicyActivity.class);
        // Rows and screens pair up by index, and each opened screen must show its title view.
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            Intent intent = next();
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            assertTrue(start(intent).get().findViewById(R.id.tv_title).isShown());
        }
    }

    private static final List<Class<? extends Activity>> FORMS =
            Arrays.asList(ActivityContactSupport.class, SendErrorActivity.class);

    /** Opens the form, writes the message and taps send. */
    private Activity send(Class<? extends Activity> screen, String message) throws Exception {
        // The two forms use different message fields, and lay_menu_option is the send control on
        // both.
        Activity form = open(screen);
        ((EditText) form.findViewById(screen == SendErrorActivity.class ? R.id.edittext_error_message
                : R.id.edittext_contact_support)).setText(message);
        form.findViewById(R.id.lay_menu_option).performClick();
        idle();
        return form;
    }

    @Test
    public void contactSupportAndSendErrorMailTheMessageWithTheAppState() throws Exception {
        for (Class<? extends Activity> screen : FORMS) {
            // A short message shows the error text and starts nothing.
            assertTrue(shows(send(screen, "Too short"), R.string.txt_send_error_message));

            assertNull(next());
            send(screen, "The alarm did not ring at 100%");
            // A valid message starts a chooser wrapping the mail intent, which carries the support
            // recipient and the subject. The body must hold the message plus a report of the
            // permission and auto-start settings, the PIN and the API level.
            Intent chooser = next();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertArrayEquals(new String[]{app.getString(R.string.app_recipient)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(app.getString(R.string.str_sendError_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
            String body = mail.getStringExtra(Intent.EXTRA_TEXT);
            for (String line : new String[]{"The alarm did not ring at 100%", "Phone Permission : NO",
                    "Set PIN Permission : NO", "Auto Start App Enable : NO", "Auto Start Alarm Enabled : NO",
                    "Auto Start Theft Alarm Enabled : NO", "Theft Alarm PIN : PIN not set", "Android API : 35"})
                assertTrue(line + " in " + body, body.contains(line));
        }
    }

    @Test
    public void contactFormsOfflineOrWithoutMailAppSaySo() throws Exception {
        // With activity checks on, a start that nothing resolves fails, so each form shows the
        // no-client dialog.
        shadowOf(app).checkActivities(true); // no e-mail app
        for (Class<? extends Activity> screen : FORMS) {
            send(screen, "The alarm did not ring at 100%");
            assertEquals(app.getString(R.string.email_no_client),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // Offline, each form shows the no-internet text and starts nothing.
        offline();
        for (Class<? extends Activity> screen : FORMS) {
            assertTrue(shows(send(screen, "The alarm did not ring at 100%"), R.string.no_internet_desc));
            assertNull(next());
        }
    }

    @Test
    public void shareAndRateFromTheDrawerAndHeaderIcons() throws Exception {
        Battery.send(57, false);
        Activity home = open(HomeActivity.class);
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        String shareText = home.getString(R.string.share_txt);

        // The drawer item and the Facebook icon both start a chooser around the share text. The
        // WhatsApp icon sends the text straight to the com.whatsapp package.
        drawer(home, R.id.nav_share_app);
        assertEquals(shareText, next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        header.findViewById(R.id.img_facebook).performClick();
        assertEquals(shareText, next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        header.findViewById(R.id.img_whatsapp).performClick();
        Intent whatsapp = next();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(shareText, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        // Say thanks shows the rate dialog, whose positive button reads rate_now and opens the
        // store page.
        drawer(home, R.id.nav_say_thanks);
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.rate_now), rate.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), next().getData());

        // With activity checks on, the WhatsApp intent resolves to nothing and a toast says so.
        shadowOf(app).checkActivities(true); // WhatsApp not installed
        header.findViewById(R.id.img_whatsapp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumRowOpensThePurchaseScreenWhereBuyingStaysUnpaid() throws Exception {
        Battery.send(57, false);
        Activity home = open(HomeActivity.class);
        home.findViewById(R.id.linearlayout_get_premium).performClick();
        Intent purchase = next();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        Activity buy = start(purchase).get();
        // Buying shows the not-completed toast and leaves the pro flag false, so the home screen
        // keeps the premium row and an AdView banner.
        buy.findViewById(R.id.btn_buy).performClick();
        idle();
        assertEquals(buy.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefrence.getBoolean(app, HelperClass.IS_PRO_VERSION));

        home = open(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.prem_layout).getVisibility());
        assertTrue(((ViewGroup) home.findViewById(R.id.lay_banner)).getChildAt(0) instanceof AdView);
        // Offline, the premium row shows the no-internet text and starts nothing.
        offline();
        home.findViewById(R.id.linearlayout_get_premium).performClick();
        idle();
        assertTrue(shows(home, R.string.no_internet_desc));
        assertNull(next());
    }

    @Test
    public void premiumSetByATestHidesTheRowAndTheBanner() throws Exception {
        FragmentHomeScreen.banner = null; // as in a fresh process
        // With the pro flag set, the premium row is gone and the banner holder is empty, and the
        // drawer still opens, here without animation.
        AppPrefrence.setBoolean(app, HelperClass.IS_PRO_VERSION, true);
        Battery.send(57, false);
        Activity home = open(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.prem_layout).getVisibility());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.lay_banner)).getChildCount());
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void batterySaverTileOpensBatteryUsageOnlyWhenTheSystemHasIt() throws Exception {
        Battery.send(57, false);
        Activity home = open(HomeActivity.class);
        // Nothing is registered for the power-usage action yet, so the tap starts nothing.
        home.findViewById(R.id.lay_battery_saver).performClick();
        assertNull(next());

        // Registers a component with a filter for that action, after which the tap starts it.
        ComponentName usage = new ComponentName("com.android.settings", "PowerUsage");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(usage);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(usage, new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY));
        home.findViewById(R.id.lay_battery_saver).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, next().getAction());
    }
}
