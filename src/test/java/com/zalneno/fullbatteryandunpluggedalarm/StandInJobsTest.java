/*
 * Drives the app's push service and screens under Robolectric, where the ads SDK start-up, every
 * banner and interstitial load and the push service all run in-process. Ad initialisation and load
 * outcomes arrive as tasks posted to the main looper, so the tests idle that looper before
 * checking what those callbacks changed. The tests cover a push posted from "title" and "message"
 * extras, stopping the full-battery alarm, banner containers with and without the pro flag, and
 * the charging and unplugged looks of the home screen.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.zalneno.fullbatteryandunpluggedalarm.activities.*;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.notification.MyNotificationExtenderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

/** The app's jobs that run through the stand-ins for ads, push and the wave view. */
@RunWith(RobolectricTestRunner.class)
public class StandInJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, which is where the init completion and no-fill
     * callbacks land; without it assertions would see the screen before those callbacks ran.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume; idling afterwards lets any
     * banner load's posted no-fill reach its listener.
     */
    private static Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /**
     * The first child of this container is the screen's banner, if one was added.
     */
    private static ViewGroup banner(Class<? extends Activity> screen) {
        return open(screen).findViewById(R.id.lay_banner);
    }

    @After
    public void closeScreens() {
        OpenScreens.closeAll();
    }

    @Test
    public void pushIsShownWithItsTextLargeIconAndAccentColour() {
        Robolectric.buildService(MyNotificationExtenderService.class,
                new Intent().putExtra("title", "Battery tips").putExtra("message", "Unplug at 100%"))
                .create().startCommand(0, 1);
        // get(0) throws if the service posted nothing, so an empty list fails the test here.
        Notification push = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Battery tips", push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Unplug at 100%", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(push.getLargeIcon());
        assertEquals(0xff2f2f2f, push.color);
    }

    @Test
    public void stoppingFullAlarmOnlineRunsTheInterstitialAndLandsOnHome() {
        Battery.send(100, true);
        Activity alarm = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra(HelperClass.stralarmstop, true)).setup().get();
        idle();
        View overlay = alarm.findViewById(R.id.LayRelprogressBar);
        // Clears starts made while opening, so later reads see only what the stop button starts.
        shadowOf(app).clearNextStartedActivities();

        alarm.findViewById(R.id.btn_stop_alarm).performClick();
        assertNull(shadowOf(app).getNextStartedActivity()); // waits for the ads SDK first
        idle(); // initialised, then the interstitial load reports no fill

        assertEquals(View.GONE, overlay.getVisibility());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Rebuilding home from the started intent checks that intent gives the normal home layout,
        // with the percentage shown and no stop button.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_home_percentage).getVisibility());
        assertNull(home.findViewById(R.id.btn_stop_alarm));
    }

    @Test
    public void bannerScreensHoldAnEmptyAdViewAndPremiumAddsNone() {
        Battery.send(57, false);
        List<Class<? extends Activity>> screens = Arrays.asList(ActivityBatteryDetails.class,
                ActivityWeeklyReport.class, ActivityHelpSupport.class, ActivityContactSupport.class,
                ActivityTermsAndConditions.class, ActivityNotificationPreference.class, HomeActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // AdView.loadAd only posts a no-fill to its listener and never adds views, so each
            // banner stays childless.
            View ad = banner(screen).getChildAt(0);
            // The message is the screen's simple name, so a failure says which screen broke.
            assertTrue(screen.getSimpleName(), ad instanceof AdView && ((AdView) ad).getChildCount() == 0);
        }

        // With the pro flag set, only these four screens are reopened, and each must add nothing
        // to its banner container.
        AppPrefrence.setBoolean(app, HelperClass.IS_PRO_VERSION, true);
        for (Class<? extends Activity> screen : Arrays.asList(ActivityBatteryDetails.class,
                ActivityWeeklyReport.class, ActivityNotificationPreference.class, HomeActivity.class)) {
            assertEquals(screen.getSimpleName(), 0, banner(screen).getChildCount());
        }
    }

    @Test
    public void chargingShowsTheWhiteWaveAndUnpluggingTheRoundBackground() {
        Battery.send(57, true);
        Activity home = open(HomeActivity.class);
        WaveLoadingView wave = home.findViewById(R.id.waveLoadingView);
        assertTrue(wave.isShown());
        // The wave is expected at 90, not the battery level of 57.
        assertEquals(90, wave.getProgressValue());
        assertEquals(Color.WHITE, wave.getWaveColor());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_bubble_control).getVisibility());

        // Sent while home stays open, so the screen must react to the change without being
        // rebuilt.
        Battery.send(57, false);
        assertEquals(View.GONE, home.findViewById(R.id.rel_bubble_control).getVisibility());
        assertNotNull(home.findViewById(R.id.rel_background).getBackground());
    }
}
