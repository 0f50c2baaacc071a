/*
 * Main screen of a battery alarm app: it builds the drawer, toolbar and title, then uses the
 * launch intent's extras and the static instances of the two alarm services to choose between the
 * home fragment, an alarm-stop fragment or the password screen. The first launch writes default
 * alarm settings and asks for the accounts permission after a short delay. Each creation may also
 * show sharing, rating, notification-driven or update prompts, and syncs the percentage
 * notification service with the stored setting. Between onResume and onPause a battery receiver
 * recolours the toolbar, and each resume runs billing setup, whose inventory result stores the pro
 * flag that later resumes read to hide the premium entry.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.SpannableCustomTypeface;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentFullBatteryStopAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentHomeScreen;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentStopLowBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.service.BatteryLowAlarmService;
import com.zalneno.fullbatteryandunpluggedalarm.service.MyAlarmService;
import com.zalneno.fullbatteryandunpluggedalarm.service.MyNotificationService;
import com.zalneno.fullbatteryandunpluggedalarm.util.IabHelper;
import com.zalneno.fullbatteryandunpluggedalarm.util.IabResult;
import com.zalneno.fullbatteryandunpluggedalarm.util.Inventory;
import com.zalneno.fullbatteryandunpluggedalarm.util.Purchase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullBatteryApplication extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Refresh icon in the ad dialog; it is hidden while an ad loads and shown only once the ad has
     * been bound.
     */
    ImageView refreshImage;
    TextView toolbarTitle;
    /**
     * Latest level read from ACTION_BATTERY_CHANGED, or 0 when the broadcast carries no level
     * extra.
     */
    int batteryLevel;
    ImageView facebookImage;
    ImageView whatsappImage;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    IabHelper billingHelper;
    LinearLayout nativeAdView;
    NativeAd nativeAd;
    /**
     * Permission state read once in onCreate; the delayed first-launch request checks this
     * snapshot, not the live state.
     */
    int accountsPermissionState;
    ProgressBar progressBar;
    LinearLayout fullscreenAdLayout;
    LinearLayout adChoicesContainer;
    /**
     * Styled app title built in onCreate from two string resources.
     */
    CharSequence titleText = "";
    /**
     * True only while the home fragment is shown; onBackPressed acts only when this is set.
     */
    boolean isHomeScreen;
    private NavigationView navigationView;
    private LinearLayout getPremiumLayout;
    private ConnectionDetector connectivityChecker = new ConnectionDetector();
    /**
     * Time in milliseconds of the last back press on the home screen; starting at 0 makes the
     * first press always show the hint instead of exiting.
     */
    private long lastBackPressTime = 0;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final int accountsRequestCode = 101;
    /**
     * Static, so it is shared by every instance of this activity; onCreate resets it each time.
     */
    public static String defaultText = null;
    /**
     * Permission list handed to the login manager before a share dialog opens.
     */
    List<String> publishPermissions;
    LoginManager loginManager;
    /**
     * Dialog holding the native ad; it is rebuilt on each showNativeAdDialog call.
     */
    Dialog adDialog;
    RequestQueue requestQueue;
    AppPrefrence appPreferences;
    /**
     * Starts at -1 so the first battery broadcast, with any level from 0 to 100, always counts as
     * a change and colours the toolbar.
     */
    int previousBatteryLevel = -1;

    /**
     * Show a dialog asking the user to allow a permission
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, so the caller tells them apart by the which argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setPositiveButton("Allow", listener)
                .setNegativeButton("Cancel", listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Show fragment
     *
     * @param fragmentToReplace
     */
    private void showFragment(Fragment fragmentToReplace) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace removes any fragment already in the container, so only one screen fragment is
        // present; every fragment gets the same tag.
        fragmentTransaction.replace(R.id.frame_container, fragmentToReplace, "search");
        // The commit is scheduled, not run at once, so the fragment is not attached when this
        // method returns.
        fragmentTransaction.commit();
    }

    private void showSettingsDialog(String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                FullBatteryApplication.this);
        builder.setTitle(getResources().getString(
                R.string.seconday_permission_given_title_));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setMessage(description)
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getString(R.string.action_settings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                openAppSettings();
                            }

                        })
                .setNegativeButton(
                        getResources().getString(R.string.seconday_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        final AlertDialog alert = builder.create();
        // Any exception thrown while showing is printed instead of ending the activity.
        try {
            if (!alert.isShowing()) {
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initialize all app views
     */
    private void initViews() {
        // Must run after setContentView in onCreate, because every lookup here searches the
        // inflated layout.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        // The privacy policy entry is hidden on every start, whatever the menu resource declares.
        navigationView.getMenu().findItem(R.id.nav_privacy_policy).setVisible(false);
        getPremiumLayout = (LinearLayout) findViewById(R.id.linearlayout_get_premium);
        // The share icons live in the drawer header, so they are found through the header view,
        // not the activity.
        facebookImage = (ImageView) headerView.findViewById(R.id.img_facebook);
        whatsappImage = (ImageView) headerView.findViewById(R.id.img_whatsapp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // toolbarTitle stays null without a toolbar, and onCreate writes the title into it right
        // after, so the layout has to contain the toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbarTitle = (TextView) toolbar
                    .findViewById(R.id.tv_actionbar_title);
        }
    }

    /**
     * Set onclick listener here
     */
    private void setClickListeners() {
        // All three views route to this activity's onClick; this must follow initViews, which
        // fills these fields.
        getPremiumLayout.setOnClickListener(this);
        facebookImage.setOnClickListener(this);
        whatsappImage.setOnClickListener(this);

    }

    /**
     * Compares the installed versionCode with the update versions held in preferences: a first
     * pass clears a flag once the installed version equals the advertised one, a second pass
     * prompts when the installed version is lower. The forced update always wins; the normal
     * update is looked at only while the forced flag is off. Example: forced flag on, stored "12",
     * installed 12 clears the flag, so the second pass goes on to the normal update; installed 10
     * shows the non-cancelable dialog; installed 13 keeps the flag set but shows nothing.
     */
    private void checkAppUpdate() {
        AppPrefrence pref = new AppPrefrence(FullBatteryApplication.this);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionCode = "";
        if (pInfo != null) {
            // versionCode is an integer, so it is turned into text here and parsed back for each
            // comparison below.
            versionCode = pInfo.versionCode + "";
        }

        if (pref.getForceUpdateNotification()) {
            if (Integer.parseInt(versionCode) == Integer.parseInt(pref.getForceUpdateVersion())) {
                pref.setForceUpdateNotification(false);
            }

        } else {
            if (pref.getNormalUpdateNotification()) {
                if (Integer.parseInt(versionCode) == Integer.parseInt(pref
                        .getNormalUpdateVersion())) {
                    pref.setNormalUpdateNotification(false);
                }
            }
        }
        if (pref.getForceUpdateNotification()) {
            if (Integer.parseInt(versionCode) < Integer.parseInt(pref.getForceUpdateVersion())) {
                showUpdateDialog("Update new version of application from play store.");
            }

        } else {
            if (pref.getNormalUpdateNotification()) {
                if (Integer.parseInt(versionCode) < Integer.parseInt(pref
                        .getNormalUpdateVersion())) {
                    showOptionalUpdateDialog("Update new version of application from play store.");
                }
            }
        }
    }

    /**
     * Used by the "inapp" notification action; unlike openPremium it opens the purchase screen
     * without a connectivity check.
     */
    private void openPurchase() {
        Intent purchaseAppIntent = new Intent(
                FullBatteryApplication.this,
                PurchaseActivity.class);
        startActivity(purchaseAppIntent);
    }

    /**
     * Set up google play billing client
     */
    private void setupBilling() {
        // Billing is set up only when there is a connection; otherwise nothing happens until a
        // later resume.
        if (connectivityChecker
                .check_internet(this)) {
            try {
                // The helper is made once and kept until onDestroy disposes of it, so repeated
                // onResume calls do not run setup again.
                if (billingHelper == null) {
                    billingHelper = new IabHelper(
                            FullBatteryApplication.this,
                            "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                    billingHelper
                            .startSetup(new IabHelper.OnIabSetupFinishedListener() {
                                public void onIabSetupFinished(
                                        IabResult result) {
                                    // Inventory is queried only after a successful setup; if
                                    // another async billing call is running, the exception is
                                    // swallowed and this query is skipped.
                                    if (result.isSuccess()) {
                                        try {
                                            billingHelper
                                                    .queryInventoryAsync(inventoryListener);
                                        } catch (IabHelper.IabAsyncInProgressException e) {
                                        }
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the async inventory result; a failed query leaves stored state untouched, and a
     * found purchase of the full-version SKU sets IS_PRO_VERSION to true. Nothing here ever sets
     * the flag back to false, and onResume reads it before this callback can arrive, so the
     * premium entry hides only from the next resume.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (result.isFailure()) {

            } else {
                if (connectivityChecker
                        .check_internet(FullBatteryApplication.this)) {
                    String ProductId = "";
                    // A null inventory or any exception from the lookup leaves the pro flag as it
                    // was.
                    if (null != inventory) {
                        try {
                            Purchase product = inventory
                                    .getPurchase("com.zalneno.fullbatteryandunpluggedalarm.fullversion");
                            if (null != product) {
                                ProductId = product.getSku().toString();
                                AppPrefrence
                                        .setBoolean(FullBatteryApplication.this, HelperClass.IS_PRO_VERSION, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Without a connection the result is not applied and a short Snackbar anchored
                    // to the toolbar is shown.
                    Snackbar
                            .make(toolbar,
                                    getString(R.string.no_internet_desc),
                                    Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Not cancelable, so the user must pick Update or Exit; Exit finishes this activity. The
     * "update" notification action reuses it with a message kept in preferences.
     */
    public void showUpdateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                FullBatteryApplication.this);
        builder.setCancelable(false);
        builder.setTitle("New Update");
        builder.setMessage(message);
        builder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        HelperClass.showRateUs(FullBatteryApplication.this);
                    }
                });
        builder.setNegativeButton("Exit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Home is a no-op since this is already the home screen; the details and settings entries
        // finish this activity, while help and support keep it on the back stack.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            // Already on the home screen
        } else if (id == R.id.nav_battery_details) {
            Intent batteryDetailIntent = new Intent(
                    FullBatteryApplication.this,
                    ActivityBatteryDetails.class);
            startActivity(batteryDetailIntent);
            finish();
        } else if (id == R.id.nav_setting) {
            // Open setting screen
            AppPrefrence.setBoolean(
                    FullBatteryApplication.this,
                    "isFromSetPinPopup", false);
            Intent settingInetent = new Intent(
                    FullBatteryApplication.this, ActivitySettings.class);
            startActivity(settingInetent);
            finish();
        } else if (id == R.id.nav_help_support) {
            Intent supportIntent = new Intent(
                    FullBatteryApplication.this,
                    ActivityHelpSupport.class);
            startActivity(supportIntent);
        } else if (id == R.id.nav_say_thanks) {
            HelperClass.showSayThanksDialog(
                    FullBatteryApplication.this,
                    getString(R.string.rate_app_title),
                    getString(R.string.rate_app_desc), R.string.rate_now, R.string.later);
        } else if (id == R.id.nav_share_app) {
            HelperClass.shareApp(this);
        }

        // The drawer closes for every item, and returning true marks the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Cancelable: either button clears the normal update flag so checkAppUpdate stops prompting,
     * but dismissing with back or an outside tap calls neither listener, so the prompt returns on
     * the next onCreate.
     */
    public void showOptionalUpdateDialog(String message) {
        final AppPrefrence pref = new AppPrefrence(
                FullBatteryApplication.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                FullBatteryApplication.this);
        builder.setCancelable(true);
        builder.setTitle("New Update");
        builder.setMessage(message);
        builder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.setNormalUpdateNotification(false);
                        HelperClass.showRateUs(FullBatteryApplication.this);
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.setNormalUpdateNotification(false);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true with no request only when the permission is granted and check is not 1;
     * otherwise it starts a request with accountsRequestCode and returns false, with the answer
     * arriving later in onRequestPermissionsResult. Example: granted and check 0 gives true;
     * granted and check 1 still requests and gives false.
     */
    public boolean checkAccountsPermission(final int check) {
        int resultAccounts = ContextCompat
                .checkSelfPermission(FullBatteryApplication.this,
                        "android.permission.GET_ACCOUNTS");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (resultAccounts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.GET_ACCOUNTS");
        }
        if (check == 1) {
            listPermissionsNeeded.add("android.permission.GET_ACCOUNTS");
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(FullBatteryApplication.this, listPermissionsNeeded
                    .toArray(new String[listPermissionsNeeded.size()]), accountsRequestCode);
            return false;
        }
        return true;
    }

    /**
     * The drawer is looked up again here rather than relying on the field set in onCreate.
     */
    public void handleExit() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Exits only when this press comes within 2000 ms of the previous one. Example: a
            // press at 10000 ms shows the hint; a press at 11500 ms exits because 12000 is
            // greater; a press at 12500 ms shows the hint again.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Snackbar
                        .make(toolbar,
                                getString(R.string.txt_press_again_to_exit),
                                Snackbar.LENGTH_SHORT).show();
            }
            // The timestamp is updated after both branches, so each press that does not exit
            // restarts the two-second window.
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Show native ad
     */
    public void showNativeAdDialog() {
        // A new dialog and a new ad are built on every call, including each tap on refresh.
        adDialog = new Dialog(FullBatteryApplication.this);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.facebook_customsize_ad);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar = (ProgressBar) adDialog.findViewById(R.id.progress_bar);
        refreshImage = (ImageView) adDialog.findViewById(R.id.img_refresh);
        refreshImage.setVisibility(View.GONE);
        // The ad of a previously opened dialog is released before the field is overwritten.
        if (nativeAd != null) {
            nativeAd.destroy(); // the ad of the dialog opened before
        }
        nativeAd = new NativeAd(FullBatteryApplication.this,
                getResources().getString(R.string.app_box_ads_id));
        // Only onAdLoaded does work; on an error the dialog keeps its progress bar and refresh
        // stays hidden.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad views are inflated only after loading, so the dialog opens with just the
                // progress bar and fills in later.
                fullscreenAdLayout = (LinearLayout) adDialog
                        .findViewById(R.id.lay_fullscreenads);
                try {
                    if (nativeAd != null) {

                        LayoutInflater inflater = LayoutInflater
                                .from(FullBatteryApplication.this);
                        // Add the Ad view into the ad container.
                        nativeAdView = (LinearLayout) inflater.inflate(
                                R.layout.native_full_ad_app_box_,
                                fullscreenAdLayout, false);
                        // Inflated with attachToRoot false so the ad container's layout params
                        // apply, then added by hand.
                        fullscreenAdLayout.addView(nativeAdView);
                        adChoicesContainer = (LinearLayout) adDialog.findViewById(R.id.ad_choices_container);

                        // Create native UI using the ad metadata.
                        ImageView nativeAdIcon = (ImageView) nativeAdView
                                .findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) nativeAdView
                                .findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) nativeAdView
                                .findViewById(R.id.native_ad_media);
                        TextView nativeAdBody = (TextView) nativeAdView
                                .findViewById(R.id.native_ad_body);
                        Button nativeAdCallToAction = (Button) nativeAdView
                                .findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdBody.setText(nativeAd.getAdBody());
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                        // Download and display the ad icon.
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                        // Download and display the cover image.
                        nativeAdMedia.setNativeAd(nativeAd);

                        // Add adChoices icon;
                        AdChoicesView adChoicesView = new AdChoicesView(
                                FullBatteryApplication.this, nativeAd, true);
                        adChoicesContainer.addView(adChoicesView);

                        // Only the title and the call-to-action button are registered as clickable
                        // areas of the ad.
                        List<View> clickableViews = new ArrayList<View>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        // Register the Title and CTA button to listen for
                        // clicks.
                        nativeAd.registerViewForInteraction(fullscreenAdLayout, clickableViews);
                        // Refresh appears only after the ad has been bound, so a new load cannot
                        // be started mid-bind.
                        progressBar.setVisibility(View.GONE);
                        refreshImage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any failure while binding hides the ad area and refresh icon, leaving the
                    // dialog without ad content.
                    refreshImage.setVisibility(View.GONE);
                    fullscreenAdLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.setAdListener(adListener);
        // Request an ad
        nativeAd.loadAd();
        // Refresh dismisses this dialog and calls the method again, which releases this ad and
        // loads a new one.
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
                showNativeAdDialog();
            }
        });
        // Shown right away, before the ad request finishes.
        adDialog.show();
    }

    /**
     * Opens the system details screen for this package; NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * that screen out of the back stack and the recents list. A failure to start it is only
     * printed.
     */
    public void openAppSettings() {
        try {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start notification service
     */
    public void updateNotificationService() {
        // MyNotificationService.mService is used as the marker of a running service: it is started
        // only when null and stopped only when set. appPreferences must already be assigned, which
        // onCreate does before calling this.
        if (appPreferences.getIsShowPercentage()) {
            if (MyNotificationService.mService == null) {
                startService(new Intent(FullBatteryApplication.this,
                        MyNotificationService.class));
            }
        } else {
            if (MyNotificationService.mService != null) {
                MyNotificationService.mService.stopSelf();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the alarm-stop fragments the flag is false, so back presses are consumed and do
        // nothing.
        if (isHomeScreen) {
            handleExit();
        }
    }

    @Override
    public void onClick(View view) {
        // The drawer closes before any action, since all three views sit in or beside the drawer.
        drawerLayout.closeDrawer(GravityCompat.START);
        if (view.getId() == R.id.linearlayout_get_premium) {
            openPremium();
        } else if (view.getId() == R.id.img_facebook) {
            shareOnFacebook();
        } else if (view.getId() == R.id.img_whatsapp) {
            shareOnWhatsapp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reset on each creation because the field is static and outlives a single instance.
        defaultText = "";
        // A Volley queue is created on every creation of the activity.
        requestQueue = Volley
                .newRequestQueue(this);
        appPreferences = new AppPrefrence(
                FullBatteryApplication.this);
        loginManager = LoginManager.getInstance();
        publishPermissions = Arrays.asList("publish_actions");

        accountsPermissionState = ContextCompat
                .checkSelfPermission(FullBatteryApplication.this,
                        "android.permission.GET_ACCOUNTS");
        // The first-open marker holds "yes" until the first launch writes "no", so the block below
        // runs only once per install.
        String from = appPreferences.getAppFirstTimeOpen().toString()
                .trim();

        if (from.equals("yes")) {
            appPreferences.setAppFirstTimeOpen("no");
            // The permission request is delayed by one second after the first launch and skipped
            // when the snapshot already shows it granted.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (accountsPermissionState != PackageManager.PERMISSION_GRANTED) {
                        checkAccountsPermission(0);
                    }
                }
            }, 1000);

        }
        // initViews has to come before setClickListeners and before the title is set, since both
        // use the fields it fills.
        initViews();
        setClickListeners();
        String textAppStart = getResources().getString(R.string.app_name_main_1);
        String textAppMiddle = getResources().getString(R.string.app_name_main_2);

        // The span covers the whole second part of the name, giving it the thin typeface while the
        // first part keeps the toolbar's default.
        SpannableString ss1 = new SpannableString(textAppMiddle);
        ss1.setSpan(
                new SpannableCustomTypeface(
                        "",
                        HelperClass.setTypeface(
                                FullBatteryApplication.this,
                                HelperClass.ROBOTO_THIN)),
                0, ss1.length(), 0);
        CharSequence mainTitleName = TextUtils.concat(textAppStart, " ", ss1,
                " ");
        titleText = mainTitleName;
        toolbarTitle.setText(mainTitleName);
        // First-run defaults are written once; setAutoStartAppContains records that they exist, so
        // later creations skip this block.
        if (!appPreferences.getAutoStartAppContains()) {
            appPreferences.setAutoStartAppContains();
            appPreferences.setAutoFullBatteryAlarmEnable(true);
            AppPrefrence
                    .setBoolean(FullBatteryApplication.this,
                            "isFromStartBackground",
                            false);
            appPreferences.setAlarmActive(true);
            appPreferences.setChk_start_app_automatically(FullBatteryApplication.this, true);
            appPreferences.setChk_enable_alarm_automatically(FullBatteryApplication.this, true);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle links the drawer to the toolbar's navigation icon, and syncState makes the
        // icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        if (getIntent() != null) {
            try {
                Bundle bundle = getIntent().getExtras();
                // A dialog is opened only when both the title and the message extras are present;
                // any error reading them is printed and skipped.
                if (bundle != null
                        && bundle.containsKey(HelperClass.NOTI_NORMAL_TITLE)
                        && bundle.containsKey(HelperClass.NOTI_NORMAL_MESSAGE)) {
                    HelperClass
                            .openNormalDialog(FullBatteryApplication.this,
                                    getIntent()
                                            .getExtras()
                                            .get(HelperClass.NOTI_NORMAL_TITLE)
                                            .toString(),
                                    getIntent().getExtras()
                                            .get(HelperClass.NOTI_NORMAL_MESSAGE)
                                            .toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Picks the first screen. When the low-battery extra is present, the low-battery stop
        // fragment is shown if BatteryLowAlarmService is running or the alarm-stop extra is true,
        // and home is shown when neither the alarm-stop extra nor the service exists. Without that
        // extra, a running MyAlarmService in theft mode sends the user to the password screen;
        // otherwise the full-battery stop fragment is chosen in the same way.
        Intent i = getIntent();
        if (i != null && i.hasExtra(HelperClass.strLowBatteryAlarmstop)) {
            // open fragment
            if (i != null && i.hasExtra(HelperClass.stralarmstop)
                    || BatteryLowAlarmService.instance != null) {
                boolean alertAlarm = i.getBooleanExtra(
                        HelperClass.stralarmstop, false);
                if (BatteryLowAlarmService.instance != null ? true
                        : alertAlarm) {
                    // The stop screens hide the toolbar and clear isHomeScreen, which turns off
                    // back-press handling.
                    isHomeScreen = false;
                    toolbar.setVisibility(View.GONE);
                    HelperClass.currentScreen = 102;
                    showFragment(new FragmentStopLowBatteryAlarm());
                }
            } else {
                isHomeScreen = true;
                toolbar.setVisibility(View.VISIBLE);
                HelperClass.currentScreen = 101;
                showFragment(new FragmentHomeScreen());
            }
        } else {
            if (MyAlarmService.instance != null
                    && MyAlarmService.theftMode) {
                // ON_DISCONNECT is put on the password screen's intent; this activity finishes
                // before it starts, so it is not left behind that screen.
                Intent theftModeActivity = new Intent(
                        FullBatteryApplication.this,
                        ActivityPassword.class);
                theftModeActivity.putExtra(HelperClass.ON_DISCONNECT,
                        true);
                finish();
                startActivity(theftModeActivity);
            } else {
                if (i != null && i.hasExtra(HelperClass.stralarmstop)
                        || MyAlarmService.instance != null) {
                    // A running service selects the stop fragment even when the extra is missing
                    // or false.
                    boolean isFromHighCharge = i.getBooleanExtra(
                            HelperClass.stralarmstop, false);
                    if (MyAlarmService.instance != null ? true
                            : isFromHighCharge) {
                        isHomeScreen = false;
                        toolbar.setVisibility(View.GONE);
                        HelperClass.currentScreen = 102;
                        showFragment(new FragmentFullBatteryStopAlarm());
                    }
                } else {
                    isHomeScreen = true;
                    toolbar.setVisibility(View.VISIBLE);
                    HelperClass.currentScreen = 101;
                    showFragment(new FragmentHomeScreen());

                }
            }
        }

        // The sharing prompt shows when the stored share count is a multiple of 5, a count of 0
        // included, and only until the SHARE flag is set.
        if (appPreferences.getspShareCount() % 5 == 0) {
            if (!AppPrefrence.getBoolean(
                    FullBatteryApplication.this,
                    HelperClass.SHARE, false)) {
                HelperClass.showSharingDialog(
                        FullBatteryApplication.this);
            }
        }
        // The same pattern with a multiple of 9 and the RATE flag decides the rating prompt.
        if (appPreferences.getspRateCount() % 9 == 0) {

            if (!AppPrefrence.getBoolean(
                    FullBatteryApplication.this,
                    HelperClass.RATE, false)) {
                HelperClass.showSayThanksDialog(
                        FullBatteryApplication.this,
                        getString(R.string.rate_app_title),
                        getString(R.string.rate_app_desc), R.string.rate_now, R.string.later);
            }
        }
        // Handle action for notification
        try {
            // The notification flag chooses one action by the type extra: rate, share, message,
            // inapp, update or URL. Each of the first five clears the flag once handled; a launch
            // without extras throws inside the try, and the whole block is skipped.
            if (AppPrefrence.getOSBoolean(
                    FullBatteryApplication.this,
                    HelperClass.IS_FROM_NOTIFICATION)) {
                if (getIntent().getExtras().containsKey(
                        HelperClass.IS_FROM_NOTIFICATION_type)) {
                    String customKeyToCompare = getIntent()
                            .getExtras()
                            .get(HelperClass.IS_FROM_NOTIFICATION_type)
                            .toString();
                    if (customKeyToCompare != null
                            && !(customKeyToCompare.equals(""))
                            && customKeyToCompare.length() > 0) {
                        Log.e("Type in mainactivity", "Type in mainactivity"
                                + customKeyToCompare);
                        if (customKeyToCompare.equals("rate")) {
                            HelperClass
                                    .showSayThanksDialog(FullBatteryApplication.this,
                                            getString(R.string.rate_app_title),
                                            getString(R.string.rate_app_desc),
                                            R.string.rate_now,
                                            R.string.later);
                            AppPrefrence
                                    .setOSBoolean(FullBatteryApplication.this,
                                            HelperClass.IS_FROM_NOTIFICATION,
                                            false);
                        } else if (customKeyToCompare.equals("share")) {
                            HelperClass.shareApp(this);
                            AppPrefrence
                                    .setOSBoolean(FullBatteryApplication.this,
                                            HelperClass.IS_FROM_NOTIFICATION,
                                            false);
                        } else if (customKeyToCompare.equals("message")) {
                            // The message text is read from preferences, not from the intent, with
                            // an empty default.
                            HelperClass
                                    .showMessageAlert(FullBatteryApplication.this,
                                            AppPrefrence.getOSString(FullBatteryApplication.this,
                                                    HelperClass.IS_FROM_NOTIFICATION_MESSAGE, ""));
                            AppPrefrence
                                    .setOSBoolean(FullBatteryApplication.this,
                                            HelperClass.IS_FROM_NOTIFICATION,
                                            false);

                        } else if (customKeyToCompare.equals("inapp")) {
                            // The flag is cleared before the purchase screen opens.
                            AppPrefrence
                                    .setOSBoolean(FullBatteryApplication.this,
                                            HelperClass.IS_FROM_NOTIFICATION,
                                            false);
                            openPurchase();
                        } else if (customKeyToCompare.equals("update")) {
                            showUpdateDialog(AppPrefrence.getOSString(FullBatteryApplication.this,
                                    HelperClass.IS_FROM_NOTIFICATION_MESSAGE, ""));
                            AppPrefrence
                                    .setOSBoolean(FullBatteryApplication.this,
                                            HelperClass.IS_FROM_NOTIFICATION,
                                            false);
                        } else if (customKeyToCompare != null
                                && !(customKeyToCompare.equals(""))
                                && customKeyToCompare.length() > 0
                                && customKeyToCompare.equals("URL")) {
                            // For the URL type the intent's data URI is opened with ACTION_VIEW.
                            Intent browserIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    getIntent().getData());
                            startActivity(browserIntent);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both run on every creation, after any fragment and prompts chosen above.
        checkAppUpdate();
        updateNotificationService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the current ad and the billing helper; the helper is set to null so a later
        // setupBilling would build a new one.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
                billingHelper = null;

            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // The second setIntent replaces the new intent with an empty one, so later getIntent calls
        // see no extras; onCreate does not run here, so nothing in the new intent is acted on.
        setIntent(i); // update saved intent
        setIntent(new Intent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The settings and ad items are checked one after the other, and every item is still
        // passed on to the superclass.
        if (id == R.id.action_setting) {
            AppPrefrence
                    .setBoolean(FullBatteryApplication.this,
                            "isFromSetPinPopup",
                            false);
            Intent startBackIntent = new Intent(FullBatteryApplication.this,
                    ActivitySettings.class);
            startActivity(startBackIntent);
            finish();
        }
        if (id == R.id.bag) {
            if (connectivityChecker
                    .check_internet(FullBatteryApplication.this)) {
                // The ad dialog opens only with a connection; otherwise a Snackbar on the toolbar
                // explains why.
                showNativeAdDialog();
            } else {
                Snackbar.make(toolbar,
                        getString(R.string.no_internet_desc),
                        Snackbar.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case accountsRequestCode: {
                // The map is filled with GRANTED first, then overwritten with the real results; an
                // empty grantResults, as when the request is interrupted, leaves nothing done.
                Map<String, Integer> perms = new HashMap<>();
                perms.put("android.permission.GET_ACCOUNTS",
                        PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (!(perms.get("android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED)) {
                        // When a rationale may be shown, a dialog explains why and its Allow
                        // button asks again; when it may not, as after "never ask again", the user
                        // is sent to the app's settings screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(FullBatteryApplication.this,
                                "android.permission.GET_ACCOUNTS")) {
                            String message = "";
                            if (ActivityCompat
                                    .shouldShowRequestPermissionRationale(FullBatteryApplication.this,
                                            "android.permission.GET_ACCOUNTS")) {
                                message = message + "Get Account, ";
                            }
                            // Removes the trailing comma and space. Example: "Get Account, "
                            // becomes "Get Account", then " Permission required for this app.." is
                            // appended.
                            if (message.toString().length() > 0) {
                                message = message.substring(0,
                                        message.length() - 2);
                            }
                            message = message
                                    + " Permission required for this app..";
                            showPermissionDialog(message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Asking again with check 0 issues a request only if
                                                    // the permission is still missing.
                                                    checkAccountsPermission(0);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // user doesn't want to take
                                                    // a
                                                    // permission
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                            // permission is denied (this is the first
                            // time,
                            // when "never ask again" is not checked)
                            // so ask again explaining the usage of
                            // permission
                        } else {
                            String description = "Allow Full Battery & Unplugged Alarm to permission for use features.\nTap Setting -> Permissions and turn all permissions on.";
                            showSettingsDialog(description);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // ACTION_BATTERY_CHANGED is sticky, so the receiver runs right after registering with the
        // current level and the toolbar is coloured at once.
        registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        super.onResume();
        // Billing is set up on every resume; the helper made on the first call is reused
        // afterwards.
        setupBilling();

        // The premium entry shows only until the pro flag is stored; the inventory callback sets
        // that flag asynchronously.
        if (AppPrefrence
                .getBoolean(FullBatteryApplication.this,
                        HelperClass.IS_PRO_VERSION)) {
            getPremiumLayout.setVisibility(View.GONE);
        } else {
            getPremiumLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Share on facebook
     */
    public void shareOnFacebook() {
        // A publish-permission login is started first, then the share dialog is shown with a link
        // content whose description is the share text; if building the content throws, null is
        // passed to the dialog.
        ShareDialog shareDialog = new ShareDialog(this);
        loginManager
                .logInWithPublishPermissions(FullBatteryApplication.this, publishPermissions);
        ShareLinkContent shareLinkContent = null;
        try {
            shareLinkContent = new ShareLinkContent.Builder()
                    .setContentDescription(getString(R.string.share_txt)).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareDialog.show(shareLinkContent);

    }

    public void shareOnWhatsapp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Setting the package limits the send to that one app, so when it is not installed
        // startActivity throws ActivityNotFoundException and a toast is shown.
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt));
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(FullBatteryApplication.this,
                    "Whatsapp have not been installed.", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Open premium screen
     */
    public void openPremium() {
        // The purchase screen opens only with a connection; otherwise a Snackbar on the drawer
        // layout shows the no-internet text.
        if (connectivityChecker
                .check_internet(FullBatteryApplication.this)) {
            Intent myIntent = new Intent(FullBatteryApplication.this,
                    PurchaseActivity.class);
            startActivity(myIntent);
        } else {
            HelperClass.showSnackBar(
                    (DrawerLayout) findViewById(R.id.drawerLayout),
                    ""
                            + getString(R.string.no_internet_desc));
        }
    }

    /**
     * Color the toolbar by the current battery level
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // The level is taken as a percentage and bucketed into five colour ranges with inclusive
        // upper bounds, and the toolbar is recoloured only when the level has changed since the
        // last broadcast. Example: 55 falls in the 40 to 60 range; 20 takes the lowest colour; any
        // value above 100 gets fontColor.
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Repeated broadcasts with the same level, such as temperature or voltage updates,
            // leave the toolbar untouched.
            if (previousBatteryLevel != batteryLevel) {
                previousBatteryLevel = batteryLevel;
                if (batteryLevel <= 20) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(FullBatteryApplication.this,
                            R.color.homeScreenColorZeroToTwenty));
                } else if (batteryLevel > 20 && batteryLevel <= 40) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(FullBatteryApplication.this,
                            R.color.homeScreenColorTwentyToFourty));
                } else if (batteryLevel > 40 && batteryLevel <= 60) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(FullBatteryApplication.this,
                            R.color.homeScreenColorFourtyToSixty));
                } else if (batteryLevel > 60 && batteryLevel <= 80) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(FullBatteryApplication.this,
                            R.color.homeScreenColorSixtyToEighty));
                } else if (batteryLevel > 80 && batteryLevel <= 100) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(FullBatteryApplication.this,
                            R.color.homeScreenColorEightyToCentury));
                } else {
                    toolbar.setBackgroundColor(ContextCompat.getColor(FullBatteryApplication.this,
                            R.color.fontColor));
                }
            }
        }
    };
}
