/*
 * Runs the app's main screen: a portrait activity with a navigation drawer whose toolbar, content
 * fragment and startup prompts depend on the launch intent and on stored preferences. onCreate
 * builds the views and writes first-run alarm defaults. It then uses intent extras to pick the
 * home, full-battery-stop or low-battery-stop fragment, or hands off to the password screen when
 * the foreground service reports theft. After that it runs the share, rate and notification-type
 * prompts and the update check. On the home path, onResume walks a chain: overlay permission, then
 * notification permission, then a one-time manufacturer permission screen, and finally it starts
 * the foreground service.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentFullBatteryStopAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentHomeScreen;
import com.zalneno.fullbatteryandunpluggedalarm.Fragments.FragmentStopLowBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.helper.SP;
import com.zalneno.fullbatteryandunpluggedalarm.helper.SpannableCustomTypeface;
import com.zalneno.fullbatteryandunpluggedalarm.pojo.OtherAppGetSet;
import com.zalneno.fullbatteryandunpluggedalarm.service.ForegroundService;
import com.zalneno.fullbatteryandunpluggedalarm.service.MyNotificationService;
import com.zalneno.fullbatteryandunpluggedalarm.util.PurchaseHelper;
import com.zalneno.fullbatteryandunpluggedalarm.util.Version;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance serves as the listener for drawer menu items and for clicks on the premium row and
 * the two header icons, so onNavigationItemSelected and onClick both dispatch by id.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    DrawerLayout drawer;
    Toolbar toolbar;
    /**
     * Static, so every instance and other classes share one value; each onCreate resets it to an
     * empty string.
     */
    static public String isActivityOpen;
    AppPrefrence appPrefrence;
    ImageView mImageViewFaceBook, mImageViewWhatsApp;
    LoginManager manager;
    List<String> permissionNeeds;
    TextView tv_actionbar_title;
    private NavigationView navigationView;
    private LinearLayout mLinearLayoutGetPremium;
    /**
     * Used as the request code for the multi-permission request, and reused when ShowDialog opens
     * the overlay settings screen for a result.
     */
    final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();
    public List<OtherAppGetSet> mOtherAppList = new ArrayList<>();
    CharSequence appName = "";
    private Window window;


    RelativeLayout prem_layout;
    PurchaseHelper purchaseInAppHelper;
    boolean isFromHomeScreen;
    /**
     * Set while the overlay dialog is up so repeated onResume calls do not show a second copy; the
     * dialog's dismiss listener clears it.
     */
    boolean isOpen = false;
    AlertDialog alertExitDialog = null;
    int batterylevel;
    /**
     * Counts back presses inside the current three-second window; exitToast finishes the task when
     * it reaches 2, and a delayed runnable resets it to 0.
     */
    int exit = 0;

    /**
     * Starts at -1, which no battery level between 0 and 100 can equal, so the first broadcast
     * always recolors the toolbar.
     */
    int tmp_Battery = -1;

    AlertDialog alertDialog = null;

    private long mBackPressed = 0;

    /**
     * The result depends only on whether getApplicationInfo finds the package: true when the call
     * returns, false when it throws NameNotFoundException. No other exception is caught.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Maps the battery level to one of five toolbar color bands. For example, 35 selects the
     * twenty-to-forty color and 100 the eighty-to-hundred color. Levels below 0 land in the lowest
     * band, and anything above 100 gets fontColor.
     */
    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the level extra is absent, the default of 0 places the toolbar in the lowest
            // color band.
            batterylevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // Recolors only when the level changes, so repeated broadcasts at the same level skip
            // the color lookup.
            if (tmp_Battery != batterylevel) {
                tmp_Battery = batterylevel;
                if (batterylevel <= 20) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.homeScreenColorZeroToTwenty));
                } else if (batterylevel >= 21 && batterylevel <= 40) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.homeScreenColorTwentyToFourty));
                } else if (batterylevel >= 41 && batterylevel <= 60) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.homeScreenColorFourtyToSixty));
                } else if (batterylevel >= 61 && batterylevel <= 80) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.homeScreenColorSixtyToEighty));
                } else if (batterylevel >= 81 && batterylevel <= 100) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.homeScreenColorEightyToCentury));
                } else {
                    toolbar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.fontColor));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        // Only the exact value "favoritesMenuItem" of this extra shows the full-battery stop
        // fragment, through the transaction below.
        String getdata = getIntent().getStringExtra("fullbettery");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (getdata != null) {
            Log.e("TAG", "getdata:nkfnfgkdf");
            if (getdata.equals("favoritesMenuItem")) {
                FragmentFullBatteryStopAlarm fragmentFullBatteryStopAlarm = new FragmentFullBatteryStopAlarm();
                fragmentTransaction.replace(android.R.id.content, fragmentFullBatteryStopAlarm);
                fragmentTransaction.commit();
            }
        }


        isActivityOpen = "";
        appPrefrence = new AppPrefrence(this);
        manager = LoginManager.getInstance();
        // This list is what shareOnFaceBook passes to the login manager when it asks for publish
        // permissions.
        permissionNeeds = Arrays.asList("publish_actions");


        // initView has to run first: clickHandler attaches listeners to views that initView looks
        // up, and the title and the drawer toggle below use its toolbar.
        initView();
        clickHandler();
        String appNameFirstPart = getResources().getString(R.string.app_name_main_1);
        String appNameSecondPart = getResources().getString(R.string.app_name_main_2);
        // Only the second part of the app name gets the thin typeface span. It is then joined to
        // the plain first part with spaces between them and after them.
        SpannableString ss2 = new SpannableString(appNameSecondPart);
        ss2.setSpan(new SpannableCustomTypeface("", HelperClass.setTypeface(this, HelperClass.ROBOTO_THIN)), 0, ss2.length(), 0);
        appName = TextUtils.concat(appNameFirstPart, " ", ss2, " ");
        tv_actionbar_title.setText(appName);

        // The flag returns false only until setAutoStartAppContains runs, so the auto-start and
        // alarm defaults are written just once, on the first launch.
        if (!appPrefrence.getAutoStartAppContains()) {
            appPrefrence.setAutoFullBatteryAlarmEnable(true);
            appPrefrence.setAlarmActive(true);
            appPrefrence.setAutoStartAppContains();
            appPrefrence.setChk_start_app_automatically(HomeActivity.this, true);


            appPrefrence.setChk_enable_alarm_automatically(HomeActivity.this, true);

        }


        drawer = findViewById(R.id.drawerLayout);


        // The toggle ties the drawer to the toolbar's navigation icon, so toolbar must already be
        // set by initView at this point.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // setDrawerListener installs the toggle, and addDrawerListener adds a second listener, so
        // both receive every drawer event.
        drawer.setDrawerListener(toggle);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the home fragment's static banner view while the drawer is open;
                // onDrawerClosed shows it again.
                FragmentHomeScreen.banner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                FragmentHomeScreen.banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        toggle.syncState();


        navigationView.setNavigationItemSelectedListener(this);
        // A dialog opens only when both the title key and the message key are present. Exceptions
        // are printed so that a malformed extra does not stop onCreate.
        if (getIntent() != null) {
            try {

                Bundle b = getIntent().getExtras();

                if (b != null) {
                    if (b.containsKey(HelperClass.NOTI_NORMAL_TITLE) && b.containsKey(HelperClass.NOTI_NORMAL_MESSAGE))
                        HelperClass.openNormalDialog(HomeActivity.this, getIntent().getExtras().get(HelperClass.NOTI_NORMAL_TITLE).toString(), getIntent().getExtras().get(HelperClass.NOTI_NORMAL_MESSAGE).toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Chooses the starting screen. A low-battery-stop extra set to true hides the toolbar,
        // shows the low-battery stop fragment and clears the low-battery active flag; the same
        // extra set to false shows the home fragment. With no such extra, the theft state and then
        // the full-battery-stop extra decide.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(HelperClass.strLowBatteryAlarmstop)) {
            boolean isAlarm = intent.getBooleanExtra(HelperClass.strLowBatteryAlarmstop, false);
            if (isAlarm) {
                // isFromHomeScreen set to false turns off back-press exiting and the permission
                // chain in onResume while a stop screen is showing.
                isFromHomeScreen = false;
                toolbar.setVisibility(View.GONE);
                switchFragment(new FragmentStopLowBatteryAlarm());
                appPrefrence.setBatteryLowAlarmActive(false);
            } else {
                isFromHomeScreen = true;
                toolbar.setVisibility(View.VISIBLE);
                switchFragment(new FragmentHomeScreen());
            }
        } else {
            Log.e("TyuAG", "onCreate: 1");

            // When the foreground service has flagged theft, this activity finishes and opens the
            // password screen with ON_DISCONNECT set to true, instead of showing any fragment.
            if (ForegroundService.isTheft) {
                Log.e("TA675G", "onCreate: ..............1.......");
                Intent mIntent = new Intent(this, ActivityPassword.class);
                mIntent.putExtra(HelperClass.ON_DISCONNECT, true);
                finish();
                startActivity(mIntent);
            } else {
                Log.e("TyuAG", "onCreate: 2");
                // If this extra is present but false, neither branch below switches a fragment,
                // and isFromHomeScreen keeps its default of false.
                if (intent != null && intent.hasExtra(HelperClass.stralarmstop)) {
                    boolean isAlarm = intent.getBooleanExtra(HelperClass.stralarmstop, false);
                    if (isAlarm) {
                        Log.e("TytuAG", "onCreate: 3");
                        isFromHomeScreen = false;
                        toolbar.setVisibility(View.GONE);
                        // Stores a preference flag marking that the stop screen was reached from
                        // the full-battery alarm, then clears the active-alarm flag after the
                        // fragment is switched.
                        AppPrefrence.setBoolean(this, "isFromFullBattery", true);
                        switchFragment(new FragmentFullBatteryStopAlarm());
                        appPrefrence.setAlarmActive(false);
                    }
                } else {
                    Log.e("TyuAG", "onCreate: 4");
                    isFromHomeScreen = true;
                    toolbar.setVisibility(View.VISIBLE);
                    switchFragment(new FragmentHomeScreen());
                }
            }
        }
        // The share prompt appears whenever the stored count is a multiple of 5 and the SHARE flag
        // is not set. For example, a count of 10 gives 10 % 5 == 0 and shows it; 11 does not. A
        // count of 0 also qualifies.
        if (appPrefrence.getspShareCount() % 5 == 0) {
            if (!AppPrefrence.getBoolean(this, HelperClass.SHARE, false)) {

                HelperClass.showSharingDialog(this);
            }
        }
        // The same pattern with a modulus of 9 drives the rate prompt. Counts 0, 9 and 18 show it
        // unless the RATE flag is set.
        if (appPrefrence.getspRateCount() % 9 == 0) {
            if (!AppPrefrence.getBoolean(this, HelperClass.RATE, false))
                HelperClass.showSayThanksDialog(this, getString(R.string.rate_app_title), getString(R.string.rate_app_desc), R.string.rate_now, R.string.later);
        }
        appPrefrence.setspShareCount();
        appPrefrence.setspRateCount();
        // Handles a launch from a push notification by its type string. The rate, share, message,
        // inapp and update branches clear IS_FROM_NOTIFICATION so each runs once. The whole block
        // is inside try because getExtras() can be null.
        try {
            if (AppPrefrence.getOSBoolean(this, HelperClass.IS_FROM_NOTIFICATION)) {
                if (getIntent().getExtras().containsKey(HelperClass.IS_FROM_NOTIFICATION_type)) {
                    String Type = getIntent().getExtras().get(HelperClass.IS_FROM_NOTIFICATION_type).toString();
                    if (Type != null && !Type.equals("") && Type.length() > 0) {
                        Log.e("Type in mainactivity", "Type in mainactivity" + Type);
                        if (Type.equals("rate")) {
                            HelperClass.showSayThanksDialog(HomeActivity.this, getString(R.string.rate_app_title), getString(R.string.rate_app_desc), R.string.rate_now, R.string.later);
                            AppPrefrence.setOSBoolean(this, HelperClass.IS_FROM_NOTIFICATION, false);
                        } else if (Type.equals("share")) {
                            HelperClass.shareApp(HomeActivity.this);
                            AppPrefrence.setOSBoolean(this, HelperClass.IS_FROM_NOTIFICATION, false);
                        } else if (Type.equals("message")) {
                            HelperClass.showMessageAlert(HomeActivity.this, AppPrefrence.getOSString(this, HelperClass.IS_FROM_NOTIFICATION_MESSAGE, ""));
                            AppPrefrence.setOSBoolean(this, HelperClass.IS_FROM_NOTIFICATION, false);
                        } else if (Type.equals("inapp")) {
                            AppPrefrence.setOSBoolean(this, HelperClass.IS_FROM_NOTIFICATION, false);
                            startPurchase();
                        } else if (Type.equals("update")) {
                            forceUpdateDialog(AppPrefrence.getOSString(HomeActivity.this, HelperClass.IS_FROM_NOTIFICATION_MESSAGE, ""));

                            AppPrefrence.setOSBoolean(this, HelperClass.IS_FROM_NOTIFICATION, false);

                        } else if (Type != null && !Type.equals("") && Type.length() > 0 && Type.equals("URL")) {
                            Uri uri = getIntent().getData();
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent1);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The update check runs after the notification prompts, and the percentage-notification
        // service sync runs last.
        updateDialog();
        showPercentageNotification();
    }

    /**
     * On Android O and later the service is started with startForegroundService, which expects the
     * service to call startForeground soon after. Older versions use a plain startService.
     */
    void registerService() {
        Intent intent = new Intent(HomeActivity.this, ForegroundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

    }

    /**
     * Skipped when the activity is finishing, since a dialog needs a live window. The dialog
     * cannot be cancelled, so the user must tap Update, which calls showRateUs, or Exit, which
     * finishes this activity.
     */
    public void forceUpdateDialog(String message) {
        if (!isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setCancelable(false);

            builder.setTitle("New Update");
            builder.setMessage(message);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    HelperClass.showRateUs(HomeActivity.this);


                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    HomeActivity.this.finish();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.show();


        }
    }

    /**
     * Hides the premium row for pro users, and looks up the share icons inside the navigation
     * header, because they are not part of the activity layout.
     */
    private void initView() {
        navigationView = findViewById(R.id.nav_view);
        View headerLayout = navigationView.getHeaderView(0);
        navigationView.getMenu().findItem(R.id.nav_help_support).setVisible(false);
        prem_layout = findViewById(R.id.prem_layout);

        if (AppPrefrence.getBoolean(this, HelperClass.IS_PRO_VERSION)) {
            prem_layout.setVisibility(View.GONE);
        }

        mLinearLayoutGetPremium = findViewById(R.id.linearlayout_get_premium);
        mImageViewFaceBook = headerLayout.findViewById(R.id.img_facebook);
        mImageViewWhatsApp = headerLayout.findViewById(R.id.img_whatsapp);

        toolbar = findViewById(R.id.toolbar);
        // tv_actionbar_title is assigned only when the toolbar exists; onCreate sets its text
        // without checking.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            tv_actionbar_title = toolbar.findViewById(R.id.tv_actionbar_title);
        }
    }

    private void clickHandler() {
        mLinearLayoutGetPremium.setOnClickListener(this);
        mImageViewFaceBook.setOnClickListener(this);
        mImageViewWhatsApp.setOnClickListener(this);
    }

    /**
     * Replaces whatever fragment is in frame_container and tags the new one "search". commit() is
     * asynchronous, so the fragment is not attached yet when this method returns.
     */
    private void switchFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment, "search");
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Clears isFromSetPinPopup before opening settings, the same way the drawer's settings item
     * does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_setting) {
            AppPrefrence.setBoolean(this, "isFromSetPinPopup", false);
            startActivity(new Intent(this, ActivitySettings.class));

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is never called, so back never finishes the activity directly. On the home screen it
     * goes through exitToast; on the stop-alarm screens it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (isFromHomeScreen) {
            exitToast();
        }

    }

    /**
     * Press twice within three seconds to leave. For example, a press at 0 s sets exit to 1 and
     * shows a snackbar, and a press at 2.9 s makes it 2 and finishes the task. If the second press
     * comes at 3.1 s, the first press's reset at 3 s has already set exit to 0, so it only counts
     * as 1.
     */
    private void exitToast() {
        drawer = findViewById(R.id.drawerLayout);
        exit++;
        Log.e("back", "back" + exit);
        if (exit == 2) {
            finishAffinity();
        } else {
            System.gc();
            Snackbar.make(drawer, R.string.exitText, Snackbar.LENGTH_SHORT).show();

        }

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                exit = 0;
            }
        };
        handler.postDelayed(r, 3000);
    }

    /**
     * Sends a request only when the list has entries, and then returns false. With the list built
     * empty here, it returns true without any request. tabPosition is not read.
     */
    public boolean checkAndRequestPermissions(final int tabPosition) {
        List<String> listPermissionsNeeded = new ArrayList<>();


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(HomeActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Request code 101 records each permission's result in a map and then shows the settings
     * dialog whenever any results came back. Code 1233 is the notification request made by
     * notificationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<>();


                if (grantResults.length > 0) {
                    // Pairs permissions[i] with grantResults[i]; the two arrays have the same
                    // length.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    showPermission("Allow Full Battery & Unplugged Alarm to permission for use features.\n" +
                            "Tap Setting -> Permissions and turn all permissions on.");
                }

                break;
            case 1233:
                // A grant continues the chain to the manufacturer step. A denial with no rationale
                // to show sets isPermission and opens the settings dialog instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    miManufacturerPermission();
                } else {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        miManufacturerPermission();
                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                            // Setting this stops notificationPermission from asking again on every
                            // onResume until the user taps SETTING in the dialog below.
                            isPermission = true;
                            showSettingDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * True after a notification denial has sent the user to the settings dialog; it suppresses new
     * notification requests until SETTING is tapped.
     */
    boolean isPermission = false;

    /**
     * This dialog cannot be cancelled and has a single button. Tapping it resets isPermission, so
     * the next resume can request again, and opens this app's details page in system settings.
     */
    private void showSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml("Permission Denied: Please allow access of <b>Notification Permission</b> to Full Battery Alarm for it to run even better and faster."));
        builder.setCancelable(false);
        builder.setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isPermission = false;
                Intent intent = new Intent();
                Log.e("TAG", "startInstalledAppDetailsActivity:settings   2 ");
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.show();

    }

    /**
     * Both buttons share one listener, which must tell them apart by the `which` argument it
     * receives.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(HomeActivity.this)
                .setMessage(message)
                .setPositiveButton("Allow", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * isShowing() is checked on a dialog that was just created, and show() is wrapped in try so
     * that an exception while showing is only printed.
     */
    private void showPermission(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle(getResources().getString(R.string.seconday_permission_given_title_));
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.action_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("TAG", "onClick:ShowPermission ");
                        startInstalledAppDetailsActivity();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.seconday_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        try {
            if (!alert.isShowing())
                alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the settings page in its own task, keep
     * it out of the back stack once left, and hide it from recents. Any exception is printed
     * rather than thrown.
     */
    public void startInstalledAppDetailsActivity() {
        try {
            Intent intent = new Intent();
            Log.e("TAG", "startInstalledAppDetailsActivity:settings   1 ");
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent stored last is an empty one, so later getIntent() calls in this activity see no
     * extras from the new delivery; onCreate does not run again for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setIntent(new Intent());
    }

    /**
     * Compares the installed versionCode, held here as a string, with the stored target versions.
     * The first pass clears a pending flag once the installed code equals its target. The second
     * pass shows a dialog when the installed code is lower, with force taking priority over
     * normal. For example, installed 12 and force target 15 shows the force dialog; a target of 12
     * just clears the flag.
     */
    private void updateDialog() {
        Log.e("TAG", "updateDialog:update----------------------------------- ");
        AppPrefrence prefrence = new AppPrefrence(this);
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = "";
        if (pInfo != null) {
            versionName = pInfo.versionCode + "";
        }
        if (prefrence.getForceUpdateNotification()) {
            if (Integer.parseInt(versionName) == Integer.parseInt(prefrence.getForceUpdateVersion())) {
                prefrence.setForceUpdateNotification(false);
            }
        } else if (prefrence.getNormalUpdateNotification()) {
            if (Integer.parseInt(versionName) == Integer.parseInt(prefrence.getNormalUpdateVersion())) {
                prefrence.setNormalUpdateNotification(false);
            }
        }
        if (prefrence.getForceUpdateNotification()) {
            if (Integer.parseInt(versionName) < Integer.parseInt(prefrence.getForceUpdateVersion())) {
                forceUpdateDialog("Update new version of application from play store.");

            }
        } else if (prefrence.getNormalUpdateNotification()) {
            if (Integer.parseInt(versionName) < Integer.parseInt(prefrence.getNormalUpdateVersion())) {
                normalUpdateDialog("Update new version of application from play store.");
            }

        }
    }

    /**
     * Can be cancelled, unlike the force dialog. Both buttons clear the normal-update flag, so
     * updateDialog will not show it again; Update then opens the store page (showRateUs).
     */
    public void normalUpdateDialog(String message) {
        if (!isFinishing()) {
            final AppPrefrence appPrefrence = new AppPrefrence(HomeActivity.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setCancelable(true);
            builder.setTitle("New Update");
            builder.setMessage(message);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    appPrefrence.setNormalUpdateNotification(false);
                    HelperClass.showRateUs(HomeActivity.this);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    appPrefrence.setNormalUpdateNotification(false);
                    dialog.cancel();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }


    /**
     * Uses the service's static mService reference to tell whether it is running: it starts the
     * service when percentage display is on and mService is null, and stops it when the setting is
     * off and mService is set.
     */
    public void showPercentageNotification() {
        if (appPrefrence.getIsShowPercentage()) {
            if (MyNotificationService.mService == null) {
                Intent intent = new Intent(HomeActivity.this, MyNotificationService.class);
                startService(intent);
            }
        } else {
            if (MyNotificationService.mService != null) {
                MyNotificationService.mService.stopSelf();
            }
        }
    }

    /**
     * nav_home does nothing because this is already the home screen. The drawer always closes, and
     * true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_home) {

        } else if (id == R.id.nav_battery_details) {
            startActivity(new Intent(HomeActivity.this, ActivityBatteryDetails.class));

        } else if (id == R.id.nav_setting) {
            AppPrefrence.setBoolean(this, "isFromSetPinPopup", false);
            startActivity(new Intent(HomeActivity.this, ActivitySettings.class));
        } else if (id == R.id.nav_privacy_policy) {
            startActivity(new Intent(HomeActivity.this, PrivacyPolicyActivity.class));
        } else if (id == R.id.nav_say_thanks) {
            HelperClass.showSayThanksDialog(HomeActivity.this, getString(R.string.rate_app_title), getString(R.string.rate_app_desc), R.string.rate_now, R.string.later);
        } else if (id == R.id.nav_share_app) {
            HelperClass.shareApp(HomeActivity.this);
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The drawer closes first so it is already shut when the purchase screen or a share target
     * opens.
     */
    @Override
    public void onClick(View view) {
        drawer.closeDrawer(GravityCompat.START);

        if (view.getId() == R.id.linearlayout_get_premium) {
            callUpgrade();
        } else if (view.getId() == R.id.img_facebook) {
            shareOnFaceBook();
        } else if (view.getId() == R.id.img_whatsapp) {
            shareOnWhatsApp();
        }

    }

    /**
     * Starts a login that asks for publish permissions, then shows the share dialog with the app's
     * share text as the description. If the builder throws, content stays null and null is what
     * reaches show().
     */
    public void shareOnFaceBook() {
        ShareDialog shareDialog = new ShareDialog(this);
        manager.logInWithPublishPermissions(this, permissionNeeds);
        ShareLinkContent content = null;
        try {
            content = new ShareLinkContent.Builder().setContentDescription(getString(R.string.share_txt)).build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        shareDialog.show(content);
    }

    /**
     * setPackage limits the send intent to that one app, so when it is not installed startActivity
     * throws ActivityNotFoundException, which is shown as a toast.
     */
    public void shareOnWhatsApp() {
        Intent mInntent = new Intent(Intent.ACTION_SEND);
        mInntent.setType("text/plain");
        mInntent.setPackage("com.whatsapp");
        mInntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt));
        try {
            startActivity(mInntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the purchase screen only when the connectivity check passes; otherwise a snackbar on
     * the drawer layout explains that there is no internet.
     */
    public void callUpgrade() {
        if (mConnectionDetector.check_internet(HomeActivity.this)) {
            startActivity(new Intent(HomeActivity.this, PurchaseActivity.class));
        } else {
            HelperClass.showSnackBar((DrawerLayout) findViewById(R.id.drawerLayout), "" + getString(R.string.no_internet_desc));
        }
    }

    /**
     * Opens the purchase screen without a connectivity check; the "inapp" notification type calls
     * it.
     */
    private void startPurchase() {
        Intent intent = new Intent(HomeActivity.this, PurchaseActivity.class);
        startActivity(intent);
    }


    /**
     * Ends the purchase helper's connection if one was set, and cancels any dialogs still showing
     * so their windows do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (purchaseInAppHelper != null) {
            purchaseInAppHelper.endConnection();
        }
        if (alertExitDialog != null && alertExitDialog.isShowing()) {
            alertExitDialog.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * The permission chain runs only on the home path. The overlay permission must be granted
     * before the notification step, and every resume checks it again, which is how returning from
     * the settings screen continues the chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (isFromHomeScreen) {
            if (!Settings.canDrawOverlays(HomeActivity.this)) {
                ShowDialog();
            } else {
                notificationPermission();
            }
        }

    }

    /**
     * A new dialog is built on every call, but isOpen keeps a second one from showing while one is
     * already up. The dismiss listener clears isOpen; onPause's cancel() also triggers it, so the
     * next resume can show the dialog again.
     */
    public void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please allow access of App Overlay  Permission to Full Battery Alarm for it to run even better and faster.");
        builder.setCancelable(false);
        builder.setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                myIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                // The result is handled by the overlay check that runs again in onResume when the
                // user returns.
                startActivityForResult(myIntent, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        });
        alertDialog = builder.create();
        if (!isOpen) {
            alertDialog.show();
        }
        isOpen = true;
        alertDialog.setOnDismissListener(dialog -> {
            isOpen = false;
        });


    }

    /**
     * On Android 13 and later, notification permission is requested with code 1233 unless
     * isPermission is blocking the request. Once it is granted, or on older versions, the chain
     * moves straight to the manufacturer step.
     */
    private void notificationPermission() {
        if (Version.isTiramisuOrMore()) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (!isPermission) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1233);
                }
            } else {
                miManufacturerPermission();
            }
        } else {
            miManufacturerPermission();
        }
    }

    /**
     * Applies only to devices whose manufacturer string matches the one checked. The preference
     * flag is stored before launching, so the permission editor opens at most once, and on that
     * pass the service is not started. Later passes, and all other devices, start the foreground
     * service.
     */
    private void miManufacturerPermission() {
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            if (!SP.getBool(this, "isMiPermission", false)) {

                SP.putBool(this, "isMiPermission", true);
                Intent intent = new Intent();

                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
                intent.putExtra("extra_pkgname", getPackageName());
                // Resolving the intent first makes sure the component exists, so startActivity is
                // called only when it can find a matching activity.
                final List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && list.size() > 0) {
                    startActivity(intent);

                }


            } else {
                registerService();

            }
        } else {
            registerService();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and the catch absorbs it. Cancelling alertDialog here also resets isOpen through its dismiss
     * listener.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (batteryInfoReceiver != null)
                unregisterReceiver(batteryInfoReceiver);
            if (alertExitDialog != null && alertExitDialog.isShowing()) {
                alertExitDialog.cancel();
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.cancel();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an exit popup that shows one randomly chosen entry from mOtherAppList. The popup view
     * is inflated once, when the ViewDialog is created.
     */
    public class ViewDialog {

        final View dialog = View.inflate(HomeActivity.this, R.layout.partial_exit_popup, null);

        public void showAdDialog() {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setView(dialog);
                TextView btnCancel = dialog.findViewById(R.id.exit);
                final ProgressBar mProgressBar = dialog.findViewById(R.id.progresbar);
                final ImageView mImageViewIcon = dialog.findViewById(R.id.exit_image_icon);
                final TextView tvAppName = dialog.findViewById(R.id.exit_text_view_app_name);
                final TextView tvAppDesc = dialog.findViewById(R.id.exit_text_view_app_desc);
                final ImageView mImageViewBigIcon = dialog.findViewById(R.id.exit_big_image);
                final Button btnInstall = dialog.findViewById(R.id.exit_btnInstall);
                alertExitDialog = builder.create();
                alertExitDialog.setCancelable(true);
                if (!isFinishing()) {
                    // Content is filled in only when the list has entries, because Random.nextInt
                    // needs a bound greater than zero.
                    if (mOtherAppList != null && mOtherAppList.size() > 0) {
                        exitbannerrefreshAd(mProgressBar, mImageViewIcon, tvAppName, tvAppDesc, mImageViewBigIcon, btnInstall);
                    }
                }

                // Dismisses and drops the dialog, sends the task to the background, and finishes
                // this activity.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alertExitDialog != null) {
                            if (alertExitDialog.isShowing()) {
                                alertExitDialog.dismiss();
                                alertExitDialog = null;
                            }
                        }
                        moveTaskToBack(true);
                        HomeActivity.this.finish();
                    }
                });
                //show dialog
                if (alertExitDialog != null) {
                    if (!alertExitDialog.isShowing()) {
                        alertExitDialog.show();
                    }
                }
            }

        }

        /**
         * Picks a random index in [0, size). For example, a list of 4 gives 0 to 3. Glide loads
         * the small and large icon URLs into their views, and the install button is shown and
         * wired up for that entry.
         */
        private void exitbannerrefreshAd(final ProgressBar mProgressBar, final ImageView mImageViewIcon, final TextView tvAppName, final TextView tvAppDesc, final ImageView mImageViewBigIcon, final Button btnInstall) {
            if (!isFinishing()) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                final Random random = new Random();
                int index = random.nextInt(mOtherAppList.size());
                final OtherAppGetSet randomItem = mOtherAppList.get(index);
                Glide.with(HomeActivity.this).load(randomItem.getApp_icon_url()).into(mImageViewIcon);
                Glide.with(HomeActivity.this).load(randomItem.getbig_icon_url()).into(mImageViewBigIcon);
                tvAppName.setText(randomItem.getApp_name());
                tvAppDesc.setText(randomItem.getApp_desc());
                btnInstall.setVisibility(View.VISIBLE);
                btnInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String appPackageName = randomItem.getApp_package_name();
                        // An installed app is launched directly. Otherwise the store's market URI
                        // is tried, and the web page is used when no activity handles market
                        // links.
                        if (appInstalledOrNot(appPackageName)) {
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
                            startActivity(launchIntent);
                        } else {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }

                    // Uses getPackageInfo with GET_ACTIVITIES; as with the static helper, the
                    // result is true when the call returns and false on NameNotFoundException.
                    private boolean appInstalledOrNot(String uri) {
                        PackageManager pm = getPackageManager();
                        boolean app_installed = false;
                        try {
                            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                            app_installed = true;
                        } catch (PackageManager.NameNotFoundException e) {
                            app_installed = false;
                        }
                        return app_installed;
                    }
                });
            }
        }
    }


}
