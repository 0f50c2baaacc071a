/*
 * Lets the user write a support message and hands it, with a diagnostic report appended, to an
 * email app through a chooser. onCreate binds the views and, for non-pro users, loads a banner ad.
 * onResume makes this activity the click listener of the back button and the send row. onClick
 * checks the message length and the connection, then calls sendFeedbackEmail. That method gathers
 * the app version, device model, network country, the status of two manifest permissions, three
 * auto-start flags and whether a PIN exists, and writes them into the mail body.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.database.DBBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * ActivityContactSupport activity use for sending email for any query or suggestion from user..
 */
public class ActivityContactSupport extends Activity implements View.OnClickListener {
    private ImageView backButton;
    private EditText supportMessage;
    /**
     * Row that acts as the send action; onCreate forces it visible and onClick treats a tap on it
     * as a send request.
     */
    RelativeLayout layoutMenuOption;
    private ConnectionDetector connectivityHelper = new ConnectionDetector();
    LinearLayout layoutBanner;
    AdView adView;
    AdRequest adRequest;
    private TextView titleText;
    /**
     * Instance preferences created in onCreate; sendFeedbackEmail reads the theft auto-start flag
     * through it, so it must exist before any send.
     */
    AppPrefrence appPreference;

    /**
     * Appends every entry followed by a comma, so {"a","b"} becomes "a,b,". The caller splits on
     * commas again, and String.split drops the trailing empty piece, giving back {"a","b"}. An
     * empty array gives "", which splits into one empty string that the caller then skips because
     * it has no label.
     */
    private String joinWithCommas(String[] permissionsNeeded) {
        String result = "";
        for (int i = 0; i < permissionsNeeded.length; i++) {
            result = result + permissionsNeeded[i] + ",";
        }
        return result;
    }

    /**
     * @param emailTo         Recipients email id
     * @param messageFromUser Message send from user
     */
    private void sendFeedbackEmail(String emailTo,
                                   String messageFromUser) {
        String permissionStr = "";
        String strVersion = "";
        PackageInfo pInfo = null;
        try {
            // Flag 0 asks for no extra data; only versionName is read from the result.
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        strVersion = pInfo.versionName;
        // Device line is the manufacturer and model joined by a space.
        String model = Build.MANUFACTURER
                + " " + Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;

        String userCountry = "";
        try {
            // The network country ISO code becomes a country name in the default locale through a
            // Locale with an empty language; any exception leaves userCountry empty so the rest of
            // the report still builds.
            final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getNetworkCountryIso();
            Locale loc = new Locale("", simCountry);
            userCountry = loc.getDisplayCountry();

        } catch (Exception e) {
            e.printStackTrace();
        }
        PackageManager pm = this.getPackageManager();
        // Maps a readable permission label to whether it is granted. Only permissions that
        // getPermissionLabel names are kept, so it holds at most two entries.
        HashMap permissionMap = new HashMap();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permissions the manifest
            // requests; the array is null when none are declared, hence the check below.
            PackageInfo info = pm.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            //Get Permissions
            String[] requestedPermissions = info.requestedPermissions;

            if (requestedPermissions != null) {
                String[] manifestPermission = joinWithCommas(requestedPermissions).split(",");
                for (int i = 0; i < manifestPermission.length; i++) {
                    boolean granted = isPermissionGranted(manifestPermission[i]);
                    String permissionName = getPermissionLabel(manifestPermission[i]);
                    // Unlabelled permissions come back as "" and are skipped; the label's trailing
                    // comma is stripped before it becomes a key, so "Phone Permission," is stored
                    // as "Phone Permission".
                    if (permissionName.trim().length() > 0)
                        permissionMap.put(permissionName.replace(",", ""), granted);
                }

            }

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String subject = getResources().getString(R.string.str_sendError_title);
        String[] TO = {emailTo};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 MIME type limits the chooser to apps that take mail messages; EXTRA_EMAIL
        // expects a String array, hence TO.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        /* Getting permission status details*/
        Iterator it = permissionMap.entrySet().iterator();
        // Builds one "label : YES/NO" line per map entry; HashMap iteration order is not fixed, so
        // the two lines may appear in either order.
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            if (((String) pairs.getKey()).trim().length() > 0) {
                Boolean permStatus = (Boolean) pairs.getValue();
                permissionStr = permissionStr + pairs.getKey() + " : " + (permStatus ? "YES" : "NO") + "\n";
            }
        }

        String autoStart = "", autoStartAlarm = "", autoStartTheft = "";
        /* Getting Auto start app settings detail status*/
        autoStart = AppPrefrence.getBoolean(this, "chk_start_app_automatically") ? " YES" : " NO";
        /* Normal auto start alarm status*/
        autoStartAlarm = AppPrefrence.getBoolean(this, "chk_enable_alarm_automatically") ? " YES" : " NO";
        /* Theft auto start alarm status*/
        autoStartTheft = appPreference.getAutoTheftAlarmEnable() ? " YES" : " NO";

        // Only whether the stored PIN is non-empty goes into the mail, never the PIN itself.
        DBBatteryAlarm pinStorage = new DBBatteryAlarm(ActivityContactSupport.this);

        // Body layout: the user's text, a "--" separator, then permission, settings and device
        // sections.
        String mail_text = "Your Message" +
                "\n" + messageFromUser +
                "\n\n\n--" +
                "\n-Permission Status-\n" +
                permissionStr +
                "\n-App Settings-\n" +
                "Auto Start App Enable :" + autoStart + "\nAuto Start Alarm Enabled :" + autoStartAlarm + "\nAuto Start Theft Alarm Enabled :" + autoStartTheft + "\n" +
                "Theft Alarm PIN : " + (pinStorage.getPin().length() > 0 ? "PIN set" : "PIN not set") +
                "\n\nDevice Information-\n" +
                getResources().getString(R.string.app_name) +
                "\nVersion : " + strVersion +
                "\nDevice Name : " + model +
                "\nAndroid API : " + sdkVersion +
                "\nAndroid Version : " + androidVersion +
                "\nCountry : " + userCountry;

        emailIntent.putExtra(Intent.EXTRA_TEXT, mail_text);
        try {
            // With no mail client installed, ActivityNotFoundException is caught and a dialog
            // explains it instead of the activity crashing.
            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.email_choose_from_client)));
        } catch (android.content.ActivityNotFoundException ex) {

            HelperClass.showDialog(ActivityContactSupport.this, "", getResources().getString(R.string.email_no_client));
        }
    }

    /**
     * Check permission status
     *
     * @param permission permission name
     * @return true or false
     */
    private boolean isPermissionGranted(String permission) {
        // True only for PERMISSION_GRANTED; a denied permission gives false.
        int result = ContextCompat.checkSelfPermission(ActivityContactSupport.this, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show permission name based on android manifest permission name
     *
     * @param permissionName permission name
     * @return user friendly permission name
     */
    private String getPermissionLabel(String permissionName) {
        // Starts empty, so every name other than the two checked below returns "", which the
        // caller uses to drop it. Each label's trailing comma is removed by the caller.
        String permissionLabel = "";
        permissionLabel = permissionName.equals("android.permission.READ_PHONE_STATE") ? "Phone Permission," : permissionLabel;
        permissionLabel = permissionName.equals("android.permission.GET_ACCOUNTS") ? "Set PIN Permission," : permissionLabel;
        return permissionLabel;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either action so it does not linger after leaving or cover
        // the snackbar.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.img_back:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onBackPressed();
                break;
            case R.id.lay_menu_option:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Messages under 12 characters are rejected: "Hello there" has 11, so it shows the
                // error snackbar and nothing is sent.
                if (supportMessage.length() < 12) {
                    Snackbar.make(supportMessage, getString(R.string.txt_send_error_message), Snackbar.LENGTH_SHORT).show();
                } else {
                    // Sending also needs a connection as reported by ConnectionDetector; otherwise
                    // only a snackbar is shown.
                    if (connectivityHelper.check_internet(ActivityContactSupport.this)) {
                        sendFeedbackEmail(getString(R.string.app_recipient), supportMessage.getText().toString());
                    } else {
                        Snackbar.make(v, getString(R.string.no_internet_desc), Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_support);
        appPreference = new AppPrefrence(ActivityContactSupport.this);
        titleText = (TextView) findViewById(R.id.tv_title);
        supportMessage = (EditText) findViewById(R.id.edittext_contact_support);
        backButton = (ImageView) findViewById(R.id.img_back);
        layoutMenuOption = (RelativeLayout) findViewById(R.id.lay_menu_option);
        layoutMenuOption.setVisibility(View.VISIBLE);
        layoutBanner = (LinearLayout) findViewById(R.id.lay_banner);
        // Ads are set up only for non-pro users; for pro users adView stays null, which onDestroy
        // checks. When offline, the banner starts hidden.
        if (!AppPrefrence.getBoolean(ActivityContactSupport.this, HelperClass.IS_PRO_VERSION)) {
            if (connectivityHelper.check_internet(ActivityContactSupport.this)) {
                layoutBanner.setVisibility(View.VISIBLE);
            } else {
                layoutBanner.setVisibility(View.GONE);
            }
            adView = (AdView) findViewById(R.id.adView);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                     @Override
                                     public void onAdFailedToLoad(int errorCode) {
                                         // Code to be executed when an ad request fails.
                                         super.onAdFailedToLoad(errorCode);
                                     }

                                     @Override
                                     public void onAdLoaded() {
                                         // Code to be executed when an ad finishes loading.
                                         super.onAdLoaded();
                                         // A loaded ad makes the banner visible even if it was
                                         // hidden at creation for lack of a connection.
                                         layoutBanner.setVisibility(View.VISIBLE);
                                     }

                                 }
            );
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners and title are applied on every resume; the send and back paths depend on these
        // being set.
        backButton.setOnClickListener(this);
        layoutMenuOption.setOnClickListener(this);
        titleText.setText(getString(R.string.email_subject_contact_support));
    }

    /**
     * Releases the banner ad when the screen goes.
     */
    @Override
    protected void onDestroy() {
        // Null when the pro flag skipped ad setup in onCreate.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
