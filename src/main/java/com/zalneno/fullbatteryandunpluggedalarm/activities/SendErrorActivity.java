/*
 * Lets the user type a problem report and hands it to an email app together with diagnostic
 * details. onCreate binds the views, onResume registers this activity as the click listener for
 * back and send, and onClick routes a send tap to trySendError. That method requires at least 12
 * characters and a connection before sendErrorEmail builds the message. The body gathers app
 * version, device model, Android version, network country, the grant state of two named
 * permissions and several stored settings, then opens an ACTION_SEND chooser. Sending reads
 * appSettings, which exists only once onCreate has run.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.database.DBBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SendErrorActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout sendLayout;
    private ImageView backButton;
    private EditText errorMessage;
    /**
     * Created in onCreate and read only for the theft-alarm setting when the email body is built.
     */
    AppPrefrence     appSettings;

    private ConnectionDetector internetChecker = new ConnectionDetector();

    /**
     * Appends each element followed by a comma, so {"a","b"} gives "a,b," and an empty array gives
     * an empty string; String.split later drops the trailing empty piece.
     */
    private String join(String[] arr) {
        String joined = "";
        for (int i = 0; i < arr.length; i++) {
            joined += arr[i] + ",";
        }
        return joined;
    }

    private void trySendError(View viewClicked, InputMethodManager imm) {

        // The keyboard is hidden on every path, before the length check.
        imm.hideSoftInputFromWindow(viewClicked.getWindowToken(), 0);

        // Counts the characters currently in the field: 11 characters shows the hint, while 12 or
        // more go on to the connection check.
        if (errorMessage.length() < 12) {
            Snackbar.make(errorMessage, getString(R.string.txt_send_error_message), Snackbar.LENGTH_SHORT).show();
        } else {

            if (internetChecker.check_internet(this)) {
                // send it


                sendErrorEmail(getString(R.string.app_recipient), errorMessage.getText().toString());
            } else {

                Snackbar.make(errorMessage, getString(R.string.no_internet_desc), Snackbar.LENGTH_SHORT).show();

            }


        }
    }

    private void sendErrorEmail(String recipient, String messageBody) {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pinfo.versionName;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osversion = Build.VERSION.RELEASE;
        String deviceSDK = String.valueOf(Build.VERSION.SDK_INT);
        String countryCodeValue = "";
        String countryValue = "";


        // getNetworkCountryIso gives a two-letter code, and a Locale built from it yields the
        // country's display name in the default locale; any exception leaves both strings empty,
        // so the report is still sent with a blank country.
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));

            // Get Country Code
            countryCodeValue = telephonyManager.getNetworkCountryIso();

            // Get Country
            countryValue = new Locale("", countryCodeValue).getDisplayCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String deviceName = manufacturer + " " + model;

        PackageManager packageManager = getPackageManager();
        Map<String, Boolean> permissions = new HashMap<String, Boolean>();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permissions the app declares;
            // the field is null when there are none, hence the check below.
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            //Get Permissions
            String[] requestedPermissions = packageInfo.requestedPermissions;

            if (requestedPermissions != null) {

                // Joining and then splitting on commas gives back the original names, provided
                // none of them contains a comma.
                String joined = join(requestedPermissions);
                String[] splited = joined.split(",");
                for (int i = 0; i < splited.length; i++) {
                    boolean havePermission = hasPermission(splited[i]);
                    String label = permissionLabel(splited[i]);

                    // permissionLabel returns an empty string for every name except its two, so
                    // only those reach the map. For example, READ_PHONE_STATE gives "Phone
                    // Permission," and is stored under the key "Phone Permission" once the comma
                    // is removed.
                    if (label.trim().length() > 0) {

                        permissions.put(label.replace(",", ""), havePermission);
                    }
                }


            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        String emailSubject = getResources().getString(R.string.str_sendError_title);


        String[] emailAddresses = {recipient};

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

        String permissionstatus = "";
        // HashMap iteration order is unspecified, so the permission lines may appear in either
        // order.
        for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {

            if (entry.getKey().trim().length() > 0) {
                permissionstatus = permissionstatus + entry.getKey() + " : " + (entry.getValue() ? "YES" : "NO") + "\n";
            }

        }
        String autostartenable="";
        // Each YES/NO value carries a leading space, so it sits after the colon in the body.
        if(AppPrefrence.getBoolean(this, "chk_start_app_automatically")){
            autostartenable = " YES";
        }else{
            autostartenable = " NO";
        }

        String alarmautostart  ="";
        if(AppPrefrence.getBoolean(this, "chk_enable_alarm_automatically")){
            alarmautostart= " YES";
        }else{
            alarmautostart = " NO";
        }
        String theftalarmautostart="";
        if(appSettings.getAutoTheftAlarmEnable()){
            theftalarmautostart = " YES";
        }else{
            theftalarmautostart = " NO";
        }
        DBBatteryAlarm storage =
                new DBBatteryAlarm(this);
        String pinset = "";
        // Only whether a PIN exists goes into the report; the PIN itself is never added to the
        // email.
        if(storage.getPin().length() > 0) {
            pinset = "PIN set";
        }
        else{
            pinset = "PIN not set";
        }

        // The body holds the user's text first, then permission status, app settings and device
        // information, separated by blank lines.
        intent.putExtra(Intent.EXTRA_TEXT, "Your Message\n" + messageBody + "\n\n\n--\n-Permission Status-\n" + permissionstatus +
                "\n-App Settings-\n" +
                "Auto Start App Enable :" + autostartenable + "\n"+"Auto Start Alarm Enabled :" +alarmautostart+"\n"+
                "Auto Start Theft Alarm Enabled :" + theftalarmautostart+"\n"+"Theft Alarm PIN : " +pinset +
                "\n\nDevice Information-" +
                "\n" + getResources().getString(R.string.app_name) +
                "\nVersion : " + version +
                "\nDevice Name : " + deviceName +
                "\nAndroid API : " + deviceSDK +
                "\nAndroid Version : " + osversion +
                "\nCountry : "+ countryValue);


        // The chooser lets the user pick a mail client; if no app handles the intent,
        // ActivityNotFoundException is caught and a dialog is shown instead.
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.email_choose_from_client)));
        } catch (android.content.ActivityNotFoundException ex) {
            HelperClass.showDialog(SendErrorActivity.this, "", getResources().getString(R.string.email_no_client));
        }
    }

    /**
     * True only when checkSelfPermission reports PERMISSION_GRANTED for this context.
     */
    private boolean hasPermission(String permission) {

        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Maps exactly two permission names to labels with a trailing comma; since both tests compare
     * against different names, at most one label is ever produced.
     */
    private String permissionLabel(String permissionName) {
        String label = "";


        if (permissionName.equals("android.permission.READ_PHONE_STATE"))
            label = label + "Phone Permission" + ",";



        if (permissionName.equals("android.permission.GET_ACCOUNTS"))
            label = label + "Set PIN Permission" + ",";



        return label;


    }



    /**
     * Only the two views registered in onResume reach here; any other id falls through the switch
     * without effect.
     */
    @Override
    public void onClick(View viewClicked) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        switch (viewClicked.getId()) {
            case R.id.img_back:
                imm.hideSoftInputFromWindow(viewClicked.getWindowToken(), 0);
                onBackPressed();
                break;
            case R.id.lay_menu_option:
                trySendError(viewClicked, imm);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_error);
        appSettings = new AppPrefrence(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.help_send_as_error));

        errorMessage = (EditText) findViewById(R.id.edittext_error_message);
        backButton = (ImageView) findViewById(R.id.img_back);
        sendLayout = (RelativeLayout) findViewById(R.id.lay_menu_option);
        sendLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume, so they are in place whenever the screen is
        // interactive.
        backButton.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
    }

}
