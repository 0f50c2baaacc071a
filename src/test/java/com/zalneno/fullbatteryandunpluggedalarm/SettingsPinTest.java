/*
 * Robolectric tests drive the settings list, the PIN entry screen and the home screen's charge and
 * unplug switches, then check shown text, started activities, dialogs, toasts and stored values.
 * The static helpers turn user actions into view calls, and each one that clicks idles the main
 * looper so queued work has run before the assertions. follow consumes the next started intent and
 * builds that activity from it, so the tests walk from screen to screen as the app would. PINs are
 * read back through DBBatteryAlarm and switches and levels through AppPrefrence, and closeScreens
 * runs after every test.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityNotificationPreference;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityPassword;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivitySettings;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivitySoundPreference;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityWeeklyReport;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.database.DBBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Settings screen, the PIN screens and the home screen's two switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPinTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built over the same Application the screens use, so reads here see what those screens wrote.
     */
    final AppPrefrence prefs = new AppPrefrence(app);

    static void idle() {
        // Runs everything queued on the main looper; without it, posted clicks and dialog results
        // might not have run when a test reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String shown(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Collects the text of the whole window through StartAppTest.text; tests search it with
        // contains, so row order and layout do not matter.
        StartAppTest.text(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Starts what the app last started, as Android would. */
    <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each follow consumes exactly
        // one start, and a second follow for the same start fails on null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps its extras, such as DISABLE_ALARM in the theft
        // test.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    ActivitySettings settings() {
        return Robolectric.buildActivity(ActivitySettings.class).setup().get();
    }

    static void tap(ActivitySettings settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Only top-level preferences are searched, and the index in the screen is used as both
        // list position and id; an unknown key throws an AssertionError naming it.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                settings.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    static void type(Activity pin, String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit maps to a view id by name, so "1234" clicks rel_1, rel_2, rel_3 and
            // rel_4, with a single idle after the last one.
            int id = pin.getResources().getIdentifier("rel_" + c, "id", pin.getPackageName());
            pin.findViewById(id).performClick();
        }
        idle();
    }

    static String title(Activity pin) {
        return ((TextView) pin.findViewById(R.id.txtPasswordTitle)).getText().toString();
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    String pin() {
        // Read fresh from the database on each call; the set-PIN test expects "" while no PIN is
        // stored.
        return new DBBatteryAlarm(app).getPin();
    }

    @After
    public void closeScreens() {
        OpenScreens.closeAll();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void settingsOpensFromMenuAndDrawerShowsEveryRowAndBackGoesHome() {
        Battery.send(57, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops starts made while home started up, so the next follow sees only the menu's start.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(home).clickMenuItem(R.id.action_setting);
        follow(ActivitySettings.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_setting));
        // Settings is reached twice, once from the options menu and once from the drawer, and each
        // start is consumed separately.
        ActivitySettings settings = follow(ActivitySettings.class);

        String text = shown(settings);
        for (String row : new String[]{"Settings", "PIN", "Full battery alarm level", "Low battery alarm level",
                "Low battery alarm", "High temperature alert", "Show temperature in Fahrenheit",
                "Blink flashlight when full", "Speak the charge level", "Alarm sound",
                app.getString(R.string.notification_bar_setting), app.getString(R.string.weekly_report)}) {
            assertTrue(row + " in\n" + text, text.contains(row));
        }
        // The settings instance stays open, so one tap per key should start exactly one screen.
        tap(settings, "pref_sound");
        follow(ActivitySoundPreference.class);
        tap(settings, "pref_notification");
        follow(ActivityNotificationPreference.class);
        tap(settings, "pref_weekly_report");
        follow(ActivityWeeklyReport.class);

        // Back finishes settings and explicitly starts HomeActivity, which the final follow
        // checks.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        follow(HomeActivity.class);
    }

    /** Opens a level dialog and returns the texts of its rows, the checked one marked with "*". */
    static String levels(ActivitySettings settings, String key, String pick) {
        tap(settings, key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = (RecyclerView) shadowOf(dialog).getView();
        // A RecyclerView in a dialog has no child rows until measured and laid out; 480 px wide
        // and up to 10000 px tall lets every row be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        String checked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String text = ((TextView) row.findViewById(R.id.txt_count_number)).getText().toString();
            // The checked row is read before pick is clicked, so the return value is the level
            // stored before this dialog saves.
            if (((RadioButton) row.findViewById(R.id.radio_count_number)).isChecked()) checked = text;
            if (text.equals(pick)) row.performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return checked;
    }

    @Test
    public void levelDialogsCheckTheStoredLevelAndSaveTheChosenOne() {
        ActivitySettings settings = settings();
        // Full level starts at 100%; picking 90% stores "90" and position 10, a fresh settings
        // screen then shows 90% checked, and "Actual Full Battery" stores "101".
        assertEquals("100%", levels(settings, "pref_full_level", "90%"));
        assertEquals("90", prefs.get_BATTERY_CHARGE_LEVEL());
        assertEquals(10, (int) AppPrefrence.getIntegerFullBattery(app, "posFullValue"));
        assertEquals("90%", levels(settings(), "pref_full_level", "Actual Full Battery"));
        assertEquals("101", prefs.get_BATTERY_CHARGE_LEVEL());

        // Back on the first instance, low level starts at 15%; choosing 20% stores "20", and
        // reopening on a new screen shows 20% checked.
        assertEquals("15%", levels(settings, "pref_low_level", "20%"));
        assertEquals("20", prefs.get_BATTERY_LOW_LEVEL());
        assertEquals("20%", levels(settings(), "pref_low_level", "20%"));
    }

    @Test
    public void switchesChangeWhatTheAppReads() {
        ActivitySettings settings = settings();
        // Each tap turns an off switch on, which the assertions below then read from the stored
        // values.
        for (String key : new String[]{"pref_low_alarm", "pref_high_temperature", "pref_fahrenheit",
                HelperClass.IS_SELECTED_CHECKBOX_OF_BLINK_FLASH_LIGHT, HelperClass.CHECKBOX_SPEAKING_CHARGING}) {
            tap(settings, key);
        }
        assertTrue(prefs.getAutoLowBatteryAlarmEnable());
        assertTrue(prefs.getBatteryLowAlarmActive()); // armed though on battery since before
        assertTrue(prefs.getHighTemperatureEnable());
        assertTrue(AppPrefrence.getBoolean(app, HelperClass.IS_SELECTED_CHECKBOX_OF_BLINK_FLASH_LIGHT));
        assertTrue(AppPrefrence.getBoolean(app, HelperClass.CHECKBOX_SPEAKING_CHARGING));
        Battery.send(57, false);
        // A home screen started after the Fahrenheit switch is on shows its temperature in °F.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        assertTrue(shown(home), shown(home).contains("88.16 °F"));

        // A second tap on a fresh screen turns the low alarm off again, so the tap flips the
        // stored value.
        tap(settings(), "pref_low_alarm");
        assertFalse(prefs.getAutoLowBatteryAlarmEnable());
    }

    @Test
    public void setPinAsksItTwiceAndStoresIt() {
        tap(settings(), "pref_pin");
        ActivityPassword pin = follow(ActivityPassword.class);
        assertEquals("Enter your PIN", title(pin));
        // First entry asks for confirmation; the mismatch 1235 shows a dialog, keeps the confirm
        // step and stores nothing, and only a matching third entry stores 1234 and returns to
        // settings.
        type(pin, "1234");
        assertEquals("Enter the PIN again to confirm", title(pin));
        type(pin, "1235");
        assertEquals("PINs do not match", latestDialogMessage());
        assertEquals("Enter the PIN again to confirm", title(pin));
        assertEquals("", pin());
        type(pin, "1234");
        assertEquals("1234", pin());
        assertTrue(pin.isFinishing());
        follow(ActivitySettings.class);
    }

    @Test
    public void changePinAsksTheOldOneFirst() {
        // With a PIN already stored, the PIN row opens the change flow instead of the set flow.
        new DBBatteryAlarm(app).addPin("1234", "");
        tap(settings(), "pref_pin");
        ActivityPassword pin = follow(ActivityPassword.class);
        assertEquals("Enter your current PIN", title(pin));
        forgot(pin, ""); // no device account, so no recovery e-mail: an empty one must not reset the PIN
        assertEquals("Please check your EmailID.", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter your current PIN", title(pin));
        // A wrong current PIN only shows a dialog; the right one leads to a new PIN, which is
        // entered twice before it is stored.
        type(pin, "9999");
        assertEquals("Wrong PIN. Please try again.", latestDialogMessage());
        type(pin, "1234");
        assertEquals("Enter a new PIN", title(pin));
        type(pin, "5678");
        type(pin, "5678");
        assertEquals("5678", pin());
        follow(ActivitySettings.class);
    }

    static void forgot(ActivityPassword pin, String email) {
        // Opens the forgot-PIN dialog, types the e-mail into its input and confirms.
        pin.findViewById(R.id.lay_forgot_pwd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void forgotPinAcceptsTheDeviceAccountEmail() {
        // Registers a device account so the forgot-PIN check has an address to compare with.
        shadowOf(AccountManager.get(app)).addAccount(new Account("a@example.com", "com.google"));
        tap(settings(), "pref_pin");
        ActivityPassword pin = follow(ActivityPassword.class);
        // Sets PIN 1234 through the set flow, then reopens the PIN row from the settings screen
        // started afterwards, now in change mode.
        type(pin, "1234");
        type(pin, "1234");
        tap(follow(ActivitySettings.class), "pref_pin");
        pin = follow(ActivityPassword.class);
        assertEquals(View.VISIBLE, pin.findViewById(R.id.lay_forgot_pwd).getVisibility());

        // An address that matches no account shows a toast and stays on the current-PIN step; the
        // matching one skips straight to a new PIN.
        forgot(pin, "b@example.com");
        assertEquals("Please check your EmailID.", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter your current PIN", title(pin));
        forgot(pin, "a@example.com");
        assertEquals("Enter a new PIN", title(pin));
        type(pin, "4321");
        type(pin, "4321");
        assertEquals("4321", pin());
    }

    static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    @Test
    public void chargeAlertNeedsTheCharger() {
        Battery.send(57, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SwitchCompat charge = home.findViewById(R.id.switch_charge_alert);
        // The existing comment holds for the switch; one tap then turns both the stored alarm flag
        // and the switch off.
        assertTrue(charge.isChecked()); // on from the first start
        click(home, R.id.lay_charge_alert);
        assertFalse(prefs.getAlarmActive());
        assertFalse(charge.isChecked());

        Battery.send(57, false);
        // After a send with false, the tap is refused with a message and both the stored flag and
        // the switch stay off.
        click(home, R.id.lay_charge_alert);
        assertTrue(shown(home).contains("Plug in the charger first."));
        assertFalse(prefs.getAlarmActive());
        assertFalse(charge.isChecked());

        Battery.send(57, true);
        // After a send with true again, the same tap turns the alarm on.
        click(home, R.id.lay_charge_alert);
        assertTrue(prefs.getAlarmActive());
        assertTrue(charge.isChecked());
    }

    @Test
    public void theftAlertNeedsTheChargerAndAPin() {
        Battery.send(57, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without the charger the unplug switch is refused the same way as the charge switch.
        click(home, R.id.lay_theft_alert);
        assertTrue(shown(home).contains("Plug in the charger first."));

        Battery.send(57, true);
        shadowOf(app).clearNextStartedActivities();
        click(home, R.id.lay_theft_alert);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the charger but no PIN, a dialog asks for one; its OK finishes home and starts
        // settings, which finishes itself and starts the PIN screen in set mode, and the alarm
        // stays off.
        assertEquals("Set a PIN first to use the unplug alarm.", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
        ActivitySettings settings = follow(ActivitySettings.class);
        assertTrue(settings.isFinishing());
        assertEquals("Enter your PIN", title(follow(ActivityPassword.class)));
        assertFalse(prefs.getAutoTheftAlarmEnable());

        new DBBatteryAlarm(app).addPin("1234", "");
        // With a PIN stored, a new home screen turns the unplug alarm on directly.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SwitchCompat theft = home.findViewById(R.id.switch_theft_alert);
        click(home, R.id.lay_theft_alert);
        assertTrue(prefs.getAutoTheftAlarmEnable());
        assertTrue(theft.isChecked());
        shadowOf(app).clearNextStartedActivities();
        // Turning it off opens the PIN screen with DISABLE_ALARM set instead of switching at once.
        click(home, R.id.lay_theft_alert);
        ActivityPassword pin = follow(ActivityPassword.class);
        assertTrue(pin.getIntent().getBooleanExtra(HelperClass.DISABLE_ALARM, false));
        pin.onBackPressed(); // leaving the PIN screen keeps the alarm on
        assertTrue(prefs.getAutoTheftAlarmEnable());
        click(home, R.id.lay_theft_alert);
        pin = follow(ActivityPassword.class);
        // Only the right PIN turns the alarm off and closes the PIN screen.
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertFalse(prefs.getAutoTheftAlarmEnable());
    }
}
