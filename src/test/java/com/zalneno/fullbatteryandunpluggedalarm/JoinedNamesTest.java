/*
 * Checks, through the launcher screen and the older alarm receivers, that the share and rate
 * prompts appear only on chosen launches and that each older alarm broadcast opens the matching
 * stop screen. Each launch sends a battery state, builds HomeActivity and drains the main looper.
 * dialog() then finds a prompt by its text, and click() presses one of its buttons and drains the
 * looper again. The launch counts that the prompts depend on are kept in preferences between the
 * launches of one test, and each test ends by closing the screens it left open.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentFullBatteryStopAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentStopLowBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.activities.FullBatteryApplication;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.receivers.AlarmReceiver;
import com.zalneno.fullbatteryandunpluggedalarm.receivers.BatteryLowAlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Launch prompts and the older alarm path, through the joined names (the offline branch is
 * in SecondaryScreenJobsTest.contactFormsOfflineOrWithoutMailAppSaySo). */
@RunWith(RobolectricTestRunner.class)
public class JoinedNamesTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, so posted work such as showing a dialog or
     * starting an activity has happened before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins title and message with a space, so text found in either one matches. Only AlertDialogs
     * still showing count, so a prompt dismissed earlier is skipped, and null means no such prompt
     * is up.
     */
    static AlertDialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                ShadowAlertDialog s = shadowOf((AlertDialog) d);
                if ((s.getTitle() + " " + s.getMessage()).contains(text)) return (AlertDialog) d;
            }
        }
        return null;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Sends a 57%, unplugged battery state before the screen is built, then runs its create, start
     * and resume.
     */
    void launchHome() {
        Battery.send(57, false);
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        idle();
    }

    @After
    public void closeScreens() {
        OpenScreens.closeAll();
    }

    @Test
    public void shareAndRatePromptsOnLaunch() {
        String rateText = app.getString(R.string.rate_app_desc);
        launchHome();
        AlertDialog rate = dialog(rateText);
        assertNotNull(rate);
        // On launch 1 both prompts come up, and the negative button closes the rate prompt without
        // starting any activity.
        click(rate, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(rate.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        click(dialog("Share it"), DialogInterface.BUTTON_NEGATIVE);

        // Launches 2 to 5 show neither prompt, and launch 6 shows the share prompt again.
        for (int launch = 2; launch <= 5; launch++) {
            launchHome();
            assertNull(dialog("Share it"));
            assertNull(dialog(rateText));
        }
        launchHome();
        click(dialog("Share it"), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text must be the share string.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_txt), send.getStringExtra(Intent.EXTRA_TEXT));

        // Launches 7 to 9 skip the rate prompt; launch 10 shows it, and its positive button opens
        // the store page for this package.
        for (int launch = 7; launch <= 9; launch++) {
            launchHome();
            assertNull(dialog(rateText));
        }
        launchHome();
        click(dialog(rateText), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        // Calls both counter setters 35 more times (i from 10 to 44) without launching the screen,
        // after which the next launch must show neither prompt.
        AppPrefrence prefs = new AppPrefrence(app);
        for (int i = 10; i < 45; i++) {
            prefs.setspShareCount();
            prefs.setspRateCount();
        }
        launchHome();
        assertNull(dialog("Share it"));
        assertNull(dialog(rateText));
    }

    /**
     * Sends a full, plugged state and broadcasts an explicit intent to the given receiver. It then
     * builds the FullBatteryApplication screen that the broadcast started, using that same intent,
     * and returns the fragment placed in frame_container.
     */
    Fragment openFromOldPath(Class<?> receiver) {
        Battery.send(100, true);
        app.sendBroadcast(new Intent(app, receiver));
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FullBatteryApplication.class.getName(), open.getComponent().getClassName());
        FullBatteryApplication screen = Robolectric.buildActivity(FullBatteryApplication.class, open).setup().get();
        idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void olderAlarmPathOpensTheStopScreens() {
        assertTrue(openFromOldPath(AlarmReceiver.class) instanceof FragmentFullBatteryStopAlarm);
        assertTrue(openFromOldPath(BatteryLowAlarmReceiver.class) instanceof FragmentStopLowBatteryAlarm);
    }
}
