/*
 * Robolectric tests of HomeActivity and FullBatteryApplication: the battery colours and readings,
 * the drawer, back handling and the premium rows. Every test sends a battery state first, so the
 * screen reads it when it registers. launchHome and the loop in the FullBatteryApplication test
 * drain the activities started during launch. That way started(), which pops one intent per call,
 * sees only what the test itself triggers. Visible text is checked through ScreensTest.shown.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentHomeScreen;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityBatteryDetails;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityHelpSupport;
import com.zalneno.fullbatteryandunpluggedalarm.activities.FullBatteryApplication;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.activities.PrivacyPolicyActivity;
import com.zalneno.fullbatteryandunpluggedalarm.activities.PurchaseActivity;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import me.itangqi.waveloadingview.WaveLoadingView;

import java.time.Duration;

/** The home screen, its drawer and back button; the other version's main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    final Application app = RuntimeEnvironment.getApplication();

    HomeActivity launchHome() {
        // Builds the screen from the package's launch intent, the one a launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the launch itself started
        return home;
    }

    /**
     * The view's background must be a ColorDrawable, or the cast throws.
     */
    int colour(Activity activity, int viewId) {
        return ((ColorDrawable) activity.findViewById(viewId).getBackground()).getColor();
    }

    /**
     * Pops the next started intent and returns its class name, or null when none is left.
     */
    String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @After
    public void closeScreens() {
        OpenScreens.closeAll();
    }

    @Test
    public void homeShowsTheBatteryInItsBandColourAndTheWaveWhilePlugged() {
        // The level 57 falls in the forty-to-sixty band, and both the main background and the
        // toolbar must take that colour.
        Battery.send(57, false);
        HomeActivity home = launchHome();
        String text = ScreensTest.shown(home);
        // The 31.2 °C comes from the 312 tenths that Battery.state sends.
        assertTrue(text, text.contains("57\n") && text.contains("GOOD") && text.contains("31.2 °C"));
        // (?s) lets .* cross line breaks; the line after "Time left" has to look like "3h 12 min"
        // or "3h 12min".
        assertTrue(text, text.matches("(?s).*Time left\n\\d+h \\d+ ?min\n.*"));
        int band = ContextCompat.getColor(home, R.color.homeScreenColorFourtyToSixty);
        assertEquals(band, colour(home, R.id.rel_main_set_bg));
        assertEquals(band, colour(home, R.id.toolbar));

        // 15 moves both views to the zero-to-twenty colour. The bubble stays hidden while
        // unplugged and appears once plugged, together with the wave, whose progress the test
        // expects to be 90.
        Battery.send(15, false);
        band = ContextCompat.getColor(home, R.color.homeScreenColorZeroToTwenty);
        assertEquals(band, colour(home, R.id.rel_main_set_bg));
        assertEquals(band, colour(home, R.id.toolbar));
        assertFalse(home.findViewById(R.id.rel_bubble_control).isShown());

        Battery.send(15, true);
        assertTrue(home.findViewById(R.id.rel_bubble_control).isShown());
        WaveLoadingView wave = home.findViewById(R.id.waveLoadingView);
        assertTrue(wave.isShown() && wave.getProgressValue() == 90);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Battery.send(57, false);
        HomeActivity home = launchHome();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // At launch the first drawer item is checked; performIdentifierAction runs an item's
        // handler as a tap would.
        assertTrue(nav.getMenu().getItem(0).isChecked());
        nav.getMenu().performIdentifierAction(R.id.nav_battery_details, 0);
        assertEquals(ActivityBatteryDetails.class.getName(), started());
        nav.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals(PrivacyPolicyActivity.class.getName(), started());
    }

    @Test
    public void backShowsTheExitSnackbarThenFinishesOnASecondPressWithinThreeSeconds() {
        Battery.send(57, false);
        HomeActivity home = launchHome();
        // The first press shows the snackbar text. After 3.1 s it has lapsed, and a press followed
        // by another within 2 s finishes the screen.
        home.onBackPressed();
        assertTrue(ScreensTest.shown(home).contains("Press back again to exit"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        home.onBackPressed(); // the first press has lapsed: this is a first press again
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertTrue(home.isFinishing());

        Intent stop = new Intent(app, HomeActivity.class).putExtra(HelperClass.stralarmstop, true);
        HomeActivity stopScreen = Robolectric.buildActivity(HomeActivity.class, stop).setup().get();
        // The stop screen ignores back: two presses neither show the exit text nor finish it.
        stopScreen.onBackPressed();
        stopScreen.onBackPressed();
        assertFalse(ScreensTest.shown(stopScreen).contains("Press back again to exit"));
        assertFalse(stopScreen.isFinishing());

        // The extra "fullbettery" with "favoritesMenuItem" opens the screen with its STOP button
        // shown.
        Intent favourite = new Intent(app, HomeActivity.class).putExtra("fullbettery", "favoritesMenuItem");
        HomeActivity favouriteScreen = Robolectric.buildActivity(HomeActivity.class, favourite).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(favouriteScreen.findViewById(R.id.btn_stop_alarm).isShown());
    }

    @Test
    public void fullBatteryApplicationShowsHomeAndItsDrawerMenuAndPremiumRowsAct() {
        Battery.send(57, false);
        FullBatteryApplication main = Robolectric.buildActivity(FullBatteryApplication.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        AppPrefrence prefs = new AppPrefrence(main);
        // The first launch stores the auto-start, auto-alarm, full-alarm and alarm-active flags,
        // and sets both checkbox keys in the default shared preferences to true.
        assertTrue(prefs.getAutoStartAppContains() && prefs.getAutoAlarmEnableContains()
                && prefs.getAutoFullBatteryAlarmEnable() && prefs.getAlarmActive());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("chk_start_app_automatically", false)
                && PreferenceManager.getDefaultSharedPreferences(main).getBoolean("chk_enable_alarm_automatically", false));

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof FragmentHomeScreen);
        assertTrue(ScreensTest.shown(main).startsWith("Full Battery Alarm"));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // This screen's drawer hides the privacy-policy item that HomeActivity's drawer opens.
        assertFalse(nav.getMenu().findItem(R.id.nav_privacy_policy).isVisible());
        nav.getMenu().performIdentifierAction(R.id.nav_help_support, 0);
        assertEquals(ActivityHelpSupport.class.getName(), started());
        main.findViewById(R.id.linearlayout_get_premium).performClick();
        assertEquals(PurchaseActivity.class.getName(), started());

        // The bag menu item opens a dialog that shows its progress bar, hides the refresh image
        // and has no children yet in lay_fullscreenads; it starts no activity.
        shadowOf(main).clickMenuItem(R.id.bag);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.img_refresh).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) ad.findViewById(R.id.lay_fullscreenads)).getChildCount());
        assertNull(started());
    }
}
