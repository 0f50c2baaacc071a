/*
 * Exercises the ongoing battery notification kept by MyNotificationService, the alerts posted
 * under id 160 for high temperature and charging time, pushes tapped through the extender service,
 * and the update prompts on the home screen. Battery states arrive as broadcasts, and posted
 * notifications are read back by id through the notification manager's shadow. Services do not run
 * by themselves here: runStartedService takes the start the app asked for, then creates and starts
 * the service by hand. A static service reference and an alert flag are cleared before and after
 * every test, so no test sees another's leftovers.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityNotificationPreference;
import com.zalneno.fullbatteryandunpluggedalarm.activities.FullBatteryApplication;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.activities.PurchaseActivity;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.notification.MyNotificationExtenderService;
import com.zalneno.fullbatteryandunpluggedalarm.service.MyNotificationService;

import com.onesignal.NotificationOpenedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The notification-bar service, the home screen's notifications, tapped pushes and updates. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    final Application app = RuntimeEnvironment.getApplication();
    final AppPrefrence prefs = new AppPrefrence(app);
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    @After
    public void resetStatics() {
        MyNotificationService.mService = null;
        HelperClass.isTempAlertAlreadyOpened = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    HomeActivity launchHome(Intent intent) {
        Battery.send(57, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    /**
     * Returns the text line of the notification posted under the given id, or null when nothing is
     * posted under it.
     */
    String text(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Starts the service the app asked for, as the system would. */
    ServiceController<MyNotificationService> runStartedService() {
        // Pops the oldest service start the app asked for and checks that it names
        // MyNotificationService. Then create and one start command, with flags 0 and start id 1,
        // run the service as a started one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(MyNotificationService.class, started).create().startCommand(0, 1);
    }

    @After
    public void closeScreens() {
        OpenScreens.closeAll();
    }

    @Test
    public void notificationBarSettingsStartAndStopTheService() {
        Battery.send(57, false);
        ActivityNotificationPreference settings = Robolectric.buildActivity(ActivityNotificationPreference.class).setup().get();
        idle();
        // The charge-time box stays disabled until row 0 is clicked, and that click also asks for
        // the service to start.
        CheckBoxPreference chargeTime = (CheckBoxPreference) settings.findPreference("chk_charge_time");
        assertFalse(chargeTime.isEnabled());
        ListView list = settings.getListView();
        list.performItemClick(null, 0, 0);
        assertTrue(chargeTime.isEnabled());

        ServiceController<MyNotificationService> service = runStartedService();
        // Id 11 holds the ongoing notification with the custom layout, and its text follows each
        // battery broadcast.
        Notification shown = shadowOf(notifications).getNotification(11);
        assertEquals(R.layout.notification_layout_custom, shown.contentView.getLayoutId());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Battery 57%", text(11));
        // Stores the charge start as a time of day 65 min 5 s ago. The charging part only appears
        // once row 1 is ticked, and then that span shows as 1 h 5 min.
        AppPrefrence.setOSString(app, "setOldTime",
                new SimpleDateFormat("hh:mm:ss aa").format(new Date(System.currentTimeMillis() - 65 * 60000 - 5000)));
        Battery.send(58, true);
        assertEquals("Battery 58%", text(11));

        list.performItemClick(null, 1, 1);
        Battery.send(59, true);
        assertEquals("Battery 59% - Charging 1 h 5 min", text(11));

        // Clicking row 0 again disables the charge-time box and makes the service stop itself.
        // Once it is destroyed, notification 11 is gone and the static reference is cleared.
        list.performItemClick(null, 0, 0);
        assertFalse(chargeTime.isEnabled());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(shadowOf(notifications).getNotification(11));
        assertNull(MyNotificationService.mService);

        // Switching back on starts a new service, and its text has no charging part.
        list.performItemClick(null, 0, 0);
        runStartedService();
        Battery.send(60, true);
        assertEquals("Battery 60%", text(11));
    }

    @Test
    public void launchAndBootMatchTheStoredOption() {
        // The show-percentage flag decides each time. A launch with it on starts the service, a
        // launch with it off makes the running service stop itself, and a boot broadcast with it
        // on starts the service again.
        prefs.setIsShowPercentage(true);
        launchHome(new Intent(app, HomeActivity.class));
        ServiceController<MyNotificationService> service = runStartedService();

        prefs.setIsShowPercentage(false);
        launchHome(new Intent(app, HomeActivity.class));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        prefs.setIsShowPercentage(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        runStartedService();
    }

    /**
     * Adds a temperature in tenths of a degree Celsius, so 410 is 41.0 °C and 399 is 39.9 °C.
     */
    Intent battery(int level, boolean plugged, int tenthsCelsius) {
        return Battery.state(level, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius);
    }

    @Test
    public void highTemperatureNotifiesOnce() {
        launchHome(new Intent(app, HomeActivity.class));
        // With the high-temperature option off, even 41.0 °C posts nothing under id 160.
        Battery.send(battery(57, false, 410));
        assertNull(text(160));

        prefs.setHighTemperatureEnable(true);
        Battery.send(battery(57, false, 399));
        assertNull(text(160));
        // Once the option is on, 39.9 °C stays quiet and 41.0 °C posts the alert. After the alert
        // is cleared, 42.0 °C does not post it again.
        Battery.send(battery(57, false, 410));
        assertTrue(text(160), text(160).startsWith("High (41 °C) "));
        notifications.cancelAll();
        Battery.send(battery(57, false, 420));
        assertNull(text(160));
    }

    @Test
    public void chargingTimeFromPlugInToUnplug() {
        Battery.send(30, false);
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        idle();
        // Plugging at 40% and unplugging at 60% right away reports no minutes and the 20% gained.
        Battery.send(40, true);
        Battery.send(60, false);
        assertEquals("Charging Time : 0 minute(s) (20%)", text(160));

        // A charge that began 23 h 29 min 30 s ago: its start is a later time of day than its end.
        Battery.send(40, true);
        // The format keeps only the time of day, so a time 30 min 30 s ahead of now reads as
        // yesterday's. 24 h less that span leaves 23 h 29 min 30 s, and the seconds are dropped
        // from the text.
        AppPrefrence.setOSString(app, "setOldTime",
                new SimpleDateFormat("hh:mm:ss aa").format(new Date(System.currentTimeMillis() + 30 * 60000 + 30000)));
        Battery.send(60, false);
        assertEquals("Charging Time : 23 hour(s) 29 minute(s) (20%)", text(160));
    }

    /** Posts a push through the extender service, then taps it and runs what the tap starts, as the system would. */
    void tapPush(String message, String data, String url) throws Exception {
        // The push's title, message, JSON data and url travel as extras on the extender service's
        // start intent.
        Robolectric.buildService(MyNotificationExtenderService.class, new Intent().putExtra("title", "News")
                .putExtra("message", message).putExtra("data", data).putExtra("url", url)).create().startCommand(0, 1);
        // Sending the first posted notification's content intent acts as the tap. Cancelling
        // everything afterwards keeps get(0) pointing at the next push's notification.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        notifications.cancelAll();
        // The library's opened screen runs with the intent the tap started, and the home screen is
        // then launched with the intent that screen started.
        Robolectric.buildActivity(NotificationOpenedActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        launchHome(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aTappedPushOpensItsPromptOnTheHomeScreen() throws Exception {
        AppPrefrence.setBoolean(app, HelperClass.SHARE, true);
        AppPrefrence.setBoolean(app, HelperClass.RATE, true);

        // The type in the data picks the handling. rate shows the rate prompt and leaves the
        // from-notification flag false, message shows the message, URL opens the url, and data
        // with only a normal title and message shows both.
        tapPush("Rate us", "{\"type\":\"rate\"}", null);
        assertNotNull(JoinedNamesTest.dialog(app.getString(R.string.rate_app_desc)));
        assertFalse(AppPrefrence.getOSBoolean(app, HelperClass.IS_FROM_NOTIFICATION));
        tapPush("Quiet hours start at 23:00", "{\"type\":\"message\"}", null);
        assertNotNull(JoinedNamesTest.dialog("Quiet hours start at 23:00"));
        tapPush("Tips", "{\"type\":\"URL\"}", "https://example.com/tips");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/tips", view.getDataString());
        tapPush("Tip", "{\"noti_normal_title\":\"Tip\",\"noti_normal_message\":\"Unplug at 80%\"}", null);
        assertNotNull(JoinedNamesTest.dialog("Tip Unplug at 80%"));

        // share opens a chooser, update shows the update prompt with the push message, and inapp
        // opens the purchase screen.
        tapPush("Tell a friend", "{\"type\":\"share\"}", null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        tapPush("Version 3 is out", "{\"type\":\"update\"}", null);
        assertNotNull(JoinedNamesTest.dialog("New Update Version 3 is out"));
        tapPush("Go ad-free", "{\"type\":\"inapp\"}", null);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateDialogs() {
        AppPrefrence.setBoolean(app, HelperClass.SHARE, true);
        AppPrefrence.setBoolean(app, HelperClass.RATE, true);
        // A forced update for version 72 shows a prompt that cannot be cancelled. Its positive
        // button opens the store page, and on a later launch its negative button finishes the home
        // screen.
        prefs.setForceUpdateNotification(true);
        prefs.setForceUpdateVersion("72");
        launchHome(new Intent(app, HomeActivity.class));
        AlertDialog force = JoinedNamesTest.dialog("New Update");
        assertFalse(shadowOf(force).isCancelable());
        JoinedNamesTest.click(force, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        HomeActivity home = launchHome(new Intent(app, HomeActivity.class));
        JoinedNamesTest.click(JoinedNamesTest.dialog("New Update"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());

        // A normal update shows a cancellable prompt. After it is cancelled, each of the two
        // screens shows it again when that screen is launched.
        prefs.setForceUpdateNotification(false);
        prefs.setNormalUpdateNotification(true);
        prefs.setNormalUpdateVersion("72");
        launchHome(new Intent(app, HomeActivity.class));
        AlertDialog normal = JoinedNamesTest.dialog("New Update");
        assertTrue(shadowOf(normal).isCancelable());
        normal.cancel();
        for (Class<? extends Activity> screen : Arrays.asList(HomeActivity.class, FullBatteryApplication.class)) {
            Robolectric.buildActivity(screen).setup();
            idle();
            while (shadowOf(app).getNextStartedActivity() != null) ; // what the launch itself started
            JoinedNamesTest.click(JoinedNamesTest.dialog("New Update"), DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
            // Sets the flag again so the next screen in the loop has an update to show.
            prefs.setNormalUpdateNotification(true);
        }

        // With version 71 stored, the launch clears the normal-update flag and shows no prompt.
        prefs.setNormalUpdateVersion("71");
        launchHome(new Intent(app, HomeActivity.class));
        assertFalse(prefs.getNormalUpdateNotification());
        assertNull(JoinedNamesTest.dialog("New Update"));
    }
}
