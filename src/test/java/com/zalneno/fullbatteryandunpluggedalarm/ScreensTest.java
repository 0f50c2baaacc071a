/*
 * Opens every activity the manifest declares for this package and checks that its visible text
 * starts with the expected title. It also checks that the about, terms and privacy screens load
 * their asset pages, and drives the home drawer open from the toolbar. shown() drains the main
 * looper and gathers a screen's text with StartAppTest.text, starting from the window's root view.
 * Each test ends by closing what it left open.
 */
package com.zalneno.fullbatteryandunpluggedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityAboutUs;
import com.zalneno.fullbatteryandunpluggedalarm.activities.ActivityTermsAndConditions;
import com.zalneno.fullbatteryandunpluggedalarm.activities.HomeActivity;
import com.zalneno.fullbatteryandunpluggedalarm.activities.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** Every screen opens with its title; the web pages load; the home drawer and its header. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static String shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        StartAppTest.text(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    @After
    public void closeScreens() {
        OpenScreens.closeAll();
    }

    @Test
    public void everyActivityOfTheManifestOpensShowingItsTitleFirst() throws Exception {
        // Keyed by simple class name. The final check makes this map and the manifest list exactly
        // the same screens, so adding or removing an activity means editing both.
        Map<String, String> titles = new TreeMap<>();
        titles.put("HomeActivity", "Full Battery Alarm");
        titles.put("FullBatteryApplication", "Full Battery Alarm");
        titles.put("ActivitySettings", "Settings");
        titles.put("ActivityPassword", "Enter your PIN");
        titles.put("ActivityBatteryDetails", "Battery details");
        titles.put("ActivityWeeklyReport", "Weekly report");
        titles.put("ActivitySoundPreference", "Settings");
        titles.put("ActivityNotificationPreference", "Notification bar");
        titles.put("ActivityHelpSupport", "Help and support");
        titles.put("ActivityContactSupport", "Contact support");
        titles.put("SendErrorActivity", "Report an error");
        titles.put("ActivityTermsAndConditions", "Terms and conditions");
        titles.put("ActivityAboutUs", "About us");
        titles.put("PrivacyPolicyActivity", "Privacy policy");
        titles.put("PurchaseActivity", "Go Premium");
        Battery.send(57, false);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> declared = new ArrayList<>();
        // GET_ACTIVITIES fills in the activities the manifest declares.
        for (ActivityInfo info : pm.getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_ACTIVITIES).activities) {
            if (!info.name.startsWith(BuildConfig.APPLICATION_ID)) continue; // the push stand-in's tap component
            // Keeps the simple name after the last dot, which is the key used in the map.
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            declared.add(name);
            // Builds each screen by reflection from its manifest name, running create, start and
            // resume.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
            String text = shown(activity);
            // The failure message carries the whole shown text, and a screen missing from the map
            // fails here too.
            assertTrue(name + " shows:\n" + text, titles.containsKey(name) && text.startsWith(titles.get(name)));
        }
        assertEquals(titles.keySet(), new TreeSet<>(declared));
    }

    @Test
    public void aboutTermsAndPrivacyLoadTheirAssetPage() throws Exception {
        Map<Class<? extends Activity>, String> pages = new LinkedHashMap<>();
        pages.put(ActivityAboutUs.class, "AboutUs.html");
        pages.put(ActivityTermsAndConditions.class, "TermsAndConditions.html");
        pages.put(PrivacyPolicyActivity.class, "PrivacyPolicy.html");
        for (Map.Entry<Class<? extends Activity>, String> page : pages.entrySet()) {
            Activity activity = Robolectric.buildActivity(page.getKey()).setup().get();
            WebView web = findWebView(activity.getWindow().getDecorView());
            // The web view's shadow records the last url loaded. The asset must also open and hold
            // a body tag.
            assertEquals("file:///android_asset/" + page.getValue(), shadowOf(web).getLastLoadedUrl());
            try (InputStream in = activity.getAssets().open(page.getValue())) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<body"));
            }
        }
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null when there
     * is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void homeDrawerOpensFromTheToolbarListingItsItemsAndShareIcons() {
        Battery.send(57, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // Clicks each ImageButton child of the toolbar, the navigation button among them.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        // Advances the looper 16 ms at a time, at most 60 times (under one second), until the
        // drawer reports open.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll(); // what each drawn frame does while the drawer slides
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = home.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        List<String> items = new ArrayList<>();
        // Only visible items count, in menu order, and the string form of the list is compared as
        // a whole.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) items.add(menu.getItem(i).getTitle().toString());
        assertEquals("[Home, Battery details, Settings, Privacy policy, Say thanks, Share app]",
                items.toString());
        assertTrue(shown(home).contains("Go Premium"));
        // Each header icon must be shown, laid out with a nonzero width and holding a drawable.
        for (int id : new int[]{R.id.img_facebook, R.id.img_whatsapp}) {
            ImageView icon = nav.getHeaderView(0).findViewById(id);
            assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getDrawable() != null);
        }
    }
}
