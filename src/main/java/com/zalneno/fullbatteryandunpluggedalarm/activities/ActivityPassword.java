/*
 * Runs a four-digit PIN keypad whose mode comes from launching intent extras read in onResume: set
 * a PIN, change it (old, new, confirm), stop the auto theft alarm, or stop the alarm raised on
 * unplugging. Keypad taps append to strPass and mirror it in etPassword, and once the text reaches
 * four digits onClick acts on whichever mode flag is set. resetAllVar clears the step flags and
 * the input between steps. A pending PIN waits in AppPrefrence until it is confirmed, then is
 * written to DBBatteryAlarm against the user's email. While resumed, a battery receiver tracks
 * plug state and posts a one-time high-temperature notification, and the screen keeps the
 * notification volume at 1.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.database.DBBatteryAlarm;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.service.ForegroundService;

import java.util.List;

public class ActivityPassword extends Activity implements View.OnClickListener {

    TextView btn_0;
    TextView btn_1;
    TextView btn_2;
    TextView btn_3;
    TextView btn_4;
    TextView btn_5;
    TextView btn_6;
    TextView btn_7;
    TextView btn_8;
    TextView btn_9;

    RelativeLayout mRelative_0;
    RelativeLayout mRelative_1;
    RelativeLayout mRelative_2;
    RelativeLayout mRelative_3;
    RelativeLayout mRelative_4;
    RelativeLayout mRelative_5;
    RelativeLayout mRelative_6;
    RelativeLayout mRelative_7;
    RelativeLayout mRelative_8;
    RelativeLayout mRelative_9;

    RelativeLayout mRelativeImgBack;
    LinearLayout mLinearForgotPassWord;

    TextView txtPasswordTitle;
    TextView etPassword;

    DBBatteryAlarm db;
    AppPrefrence appPreference;
    /**
     * Digits typed so far; capacity 10 is only an initial size, and the PIN logic acts at exactly
     * four characters.
     */
    public StringBuilder strPass;

    /**
     * Replaced in onCreate, so onResume reads the intent that launched this activity.
     */
    Intent it = this.getIntent();
    /**
     * Step flags driving onClick; resetAllVar clears setPin through confirmChangePin, but
     * disableAlarm and onDisconnectAlarm stay set for the life of the screen.
     */
    boolean setPin = false;
    boolean setPinAndEnable = false;
    boolean confirmSetPin = false;
    boolean oldPin = false;
    boolean changePin = false;
    boolean confirmChangePin = false;
    boolean disableAlarm = false;
    boolean onDisconnectAlarm = false;
    /**
     * Updated by the battery receiver and read when the disconnect alarm is stopped, to decide
     * whether to re-arm it.
     */
    boolean isPlugged = false;

    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Any non-zero plug source (AC, USB, wireless) counts as plugged.
            if (plugged > 0) {
                isPlugged = true;
            } else {
                isPlugged = false;
            }
            int intTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius and integer division truncates:
            // 405 gives 40 and triggers the alert, while 399 gives 39 and does not.
            int temperature = intTemp / 10;
            if(temperature>=40){
                if (appPreference.getHighTemperatureEnable() ) {
                // The shared static flag is set before posting, so later broadcasts skip the
                // notification while it stays true.
                if(!HelperClass.isTempAlertAlreadyOpened) {
                    HelperClass.isTempAlertAlreadyOpened = true;
                    ActivityPassword context1 = ActivityPassword.this;
                    Intent resultIntent = new Intent(context1, HomeActivity.class);
                    // Tapping the notification opens HomeActivity; FLAG_IMMUTABLE is required for
                    // PendingIntents on recent Android versions.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ActivityPassword.this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
                    String message;
                    String highString = getResources().getString(R.string.txt_high_temperature);
                    // For example, 41 gives "High (41 °C) " followed by the localized
                    // high-temperature text.
                    message = "High (" + temperature + " \u00B0C) " + highString;
                    HelperClass.getNotification(context1,pendingIntent,null, getResources().getString(R.string.app_name),message );

                }
                }
            }

        }
    };
    /**
     * Reports whether the top activity of the most recent task belongs to this app's package; any
     * exception, such as an empty task list, leaves the result false.
     */
    public static Boolean checkForeground(Context context) {
        Boolean isForeground = false;
        try {
            String mypackage = context.getApplicationContext().getPackageName();
            ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo task = taskList.get(0);
            ComponentName componentName = task.topActivity;
            String activityName = componentName.getPackageName();
            isForeground = activityName.equals(mypackage);
        } catch (Exception e) {
        }
        return isForeground;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_password);
        appPreference = new AppPrefrence(ActivityPassword.this);

        initview();
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Sets the notification stream to volume index 1 with no flags, so no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);

        mLinearForgotPassWord.setVisibility(View.GONE);
        it = getIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed and the notification volume is put back to 1, so the user
        // cannot raise it from this screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
        } else {
            // Every other key also resets the volume but then gets the default handling, such as
            // back.
            final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
            return super.onKeyDown(keyCode, event);
        }
        return true;

    }

    private void initview() {
        // A new empty builder, so the keypad starts with no digits.
        strPass = new StringBuilder(10);

        /** Database */
        db = new DBBatteryAlarm(ActivityPassword.this);

        //TextView of PasswordScreen
        txtPasswordTitle = (TextView) findViewById(R.id.txtPasswordTitle);
        etPassword = (TextView) findViewById(R.id.etPassword);

        mLinearForgotPassWord = (LinearLayout) findViewById(R.id.lay_forgot_pwd);
        mRelativeImgBack = (RelativeLayout) findViewById(R.id.rel_img_back);

        btn_1 = (TextView) findViewById(R.id.btn_1);
        btn_2 = (TextView) findViewById(R.id.btn_2);
        btn_3 = (TextView) findViewById(R.id.btn_3);
        btn_4 = (TextView) findViewById(R.id.btn_4);
        btn_5 = (TextView) findViewById(R.id.btn_5);
        btn_6 = (TextView) findViewById(R.id.btn_6);
        btn_7 = (TextView) findViewById(R.id.btn_7);
        btn_8 = (TextView) findViewById(R.id.btn_8);
        btn_9 = (TextView) findViewById(R.id.btn_9);
        btn_0 = (TextView) findViewById(R.id.btn_0);

        mRelative_1 = (RelativeLayout) findViewById(R.id.rel_1);
        mRelative_2 = (RelativeLayout) findViewById(R.id.rel_2);
        mRelative_3 = (RelativeLayout) findViewById(R.id.rel_3);
        mRelative_4 = (RelativeLayout) findViewById(R.id.rel_4);
        mRelative_5 = (RelativeLayout) findViewById(R.id.rel_5);
        mRelative_6 = (RelativeLayout) findViewById(R.id.rel_6);
        mRelative_7 = (RelativeLayout) findViewById(R.id.rel_7);
        mRelative_8 = (RelativeLayout) findViewById(R.id.rel_8);
        mRelative_9 = (RelativeLayout) findViewById(R.id.rel_9);
        mRelative_0 = (RelativeLayout) findViewById(R.id.rel_0);

        mRelative_1.setOnClickListener(this);
        mRelative_2.setOnClickListener(this);
        mRelative_3.setOnClickListener(this);
        mRelative_4.setOnClickListener(this);
        mRelative_5.setOnClickListener(this);
        mRelative_6.setOnClickListener(this);
        mRelative_7.setOnClickListener(this);
        mRelative_8.setOnClickListener(this);
        mRelative_9.setOnClickListener(this);
        mRelative_0.setOnClickListener(this);

        mRelativeImgBack.setOnClickListener(this);
        // The forgot-PIN link is shown only in change mode, where onResume makes it visible.
        mLinearForgotPassWord.setOnClickListener(this);
    }

    boolean flagCheckCable = false;

    @Override
    public void onClick(View view) {

        // Each digit tap appends one character with no length cap; the check after the switch acts
        // only at exactly four, so a fifth digit makes five characters and nothing happens until
        // backspace brings it back to four.
        switch (view.getId()) {
            case R.id.rel_1:
                strPass.append("1");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_2:
                strPass.append("2");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_3:
                strPass.append("3");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_4:
                strPass.append("4");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_5:
                strPass.append("5");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_6:
                strPass.append("6");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_7:
                strPass.append("7");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_8:
                strPass.append("8");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_9:
                strPass.append("9");
                etPassword.setText(strPass.toString());
                break;
            case R.id.rel_0:
                strPass.append("0");
                etPassword.setText(strPass.toString());
                break;
            case R.id.lay_forgot_pwd: {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ActivityPassword.this);
                builder.setTitle("Enter Email Address");
                LayoutInflater inflater = LayoutInflater.from(ActivityPassword.this);
                final View dialogLayout = inflater.inflate(R.layout.dialog_email,
                        ((ViewGroup) findViewById(android.R.id.content)), false);
                final EditText input = (EditText) dialogLayout.findViewById(R.id.input);
                builder.setView(dialogLayout);

                builder.setPositiveButton(R.string.reset,
                        new DialogInterface.OnClickListener() {
                            @SuppressWarnings("static-access")
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String email = input.getText().toString();
                                // A matching stored email skips the old-PIN check and jumps
                                // straight to entering a new PIN.
                                if (db.getemailaddress(email)) {

                                    resetAllVar();
                                    changePin = true;
                                    mLinearForgotPassWord.setVisibility(View.GONE);
                                    txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_new_password));
                                    dialog.dismiss();

                                } else {
                                    Toast.makeText(
                                            ActivityPassword.this,
                                            "Please check your EmailID.",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // Set up the negative button
                builder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
                // show alert dialog
                builder.show();
                break;
            }
            case R.id.rel_img_back: {
                // Backspace: an empty input is left alone, one digit clears the field, and longer
                // input drops its last digit, for example "123" becomes "12".
                if (strPass.length() >= 1) {
                    if (strPass.length() == 1) {
                        strPass.setLength(0);
                        etPassword.setText("");
                    } else {
                        int n = strPass.length();
                        strPass.deleteCharAt(n - 1);
                        etPassword.setText(strPass.toString());
                    }
                }
            }
            break;
        }

        // The mirrored display text is checked rather than strPass; the two always hold the same
        // digits.
        if (etPassword.getText().toString().length() == 4) {

            /**
             * Set Password(PIN)
             */
            if (setPin) {
                /**
                 * Keep new pin until it is confirmed
                 * */
                if (db.getPin().length() <= 0) {
                    // The first entry is kept in preferences as a pending PIN until the confirm
                    // step matches it.
                    appPreference.setUSER_PIN(etPassword.getText().toString());
                    resetAllVar();
                    confirmSetPin = true;
                    mLinearForgotPassWord.setVisibility(View.GONE);
                    txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_confirm_password));
                }

            } //endSetPin
            /**
             * Confirm Set Password(PIN)
             */
            else if (confirmSetPin) {
                /**
                 * Confirm set new pin in Database
                 * */
                if (db.getPin().length() <= 0) {
                    String _pass = appPreference.getUSER_PIN();
                    // Confirmation needs a four-character pending PIN equal to this entry: pending
                    // "1234" and entry "1243" shows the mismatch dialog and stays in the confirm
                    // step.
                    if (_pass.trim().length() == 4
                            && _pass.trim().equals(
                            etPassword.getText().toString())) {
                        // The old row for this email is deleted before adding, so the email keeps
                        // a single PIN entry.
                        db.deleteentry(appPreference.get_USER_EMAIL());
                        db.addPin(etPassword.getText().toString(),
                                appPreference.get_USER_EMAIL());
                        // The pending PIN is cleared once it has been saved to the database.
                        appPreference.setUSER_PIN("");
                        startActivity(new Intent(ActivityPassword.this,
                                ActivitySettings.class));
                        finish();
                        // finish() does not end this method, so the flag is still written after
                        // the activity is asked to close.
                        AppPrefrence.setBoolean(
                                ActivityPassword.this,
                                "isFromSetPwdScreen",
                                true);
                    } else {

                        HelperClass.showDialog(ActivityPassword.this, "",
                                getResources().getString(R.string.password_not_match));
                        resetAllVar();
                        // resetAllVar cleared this flag, so it is set again to keep the user in
                        // the confirm step.
                        confirmSetPin = true;
                        txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_confirm_password));
                    }
                }
            } // end ConfirmSetPin
            /**
             * Check old pin
             */
            else if (oldPin) {
                // The new-PIN step opens only when the entry equals the stored PIN.
                if (db.getPin().length() >= 0
                        && db.getPin().equals(etPassword.getText().toString())) {
                    resetAllVar();
                    changePin = true;
                    mLinearForgotPassWord.setVisibility(View.GONE);
                    txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_new_password));
                } else {
                    HelperClass.showDialog(ActivityPassword.this, "",
                            getResources().getString(R.string.pwd_check_password));
                    resetAllVar();
                    // Restores the flag cleared by resetAllVar so the user can try the old PIN
                    // again.
                    oldPin = true;
                    txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_old_password));
                }
            } // end oldpin
            /**
             * Change password(PIN)
             */
            else if (changePin) {
                // Unlike the set flow, this does not check the database, because a PIN already
                // exists when changing.
                appPreference.setUSER_PIN(etPassword.getText().toString());
                resetAllVar();
                confirmChangePin = true;
                txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_confirm_password));
            } // end ChangePin
            /**
             * Confirm Change Password(PIN)
             */
            else if (confirmChangePin) {
                String _pass = appPreference.getUSER_PIN();
                if (_pass.trim().length() == 4
                        && _pass.trim()
                        .equals(etPassword.getText().toString())) {
                    // Same replace-then-add save as the set flow, followed by a return to the
                    // settings screen.
                    db.deleteentry(appPreference.get_USER_EMAIL());
                    db.addPin(etPassword.getText().toString(),
                            appPreference.get_USER_EMAIL());
                    appPreference.setUSER_PIN("");
                    startActivity(new Intent(ActivityPassword.this,
                            ActivitySettings.class));
                    finish();
                } else {
                    HelperClass.showDialog(ActivityPassword.this, "",
                            getResources().getString(R.string.password_not_match));
                    resetAllVar();
                    confirmChangePin = true;
                    txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_confirm_password));
                }
            }// end ConfirmChangePin
            /**
             * Stop Alarm
             */
            else if (disableAlarm) {
                if (db.getPin().length() >= 0
                        && db.getPin().equals(etPassword.getText().toString())) {

                    // A correct PIN stops the current theft alarm once through the shared static
                    // flag and turns the auto theft alarm setting off.
                    HelperClass.isStopOnceFromAppTheftAlarm = true;
                    appPreference.setAutoTheftAlarmEnable(false);

                    finish();

                } else {
                    HelperClass.showDialog(ActivityPassword.this, "",
                            getResources().getString(R.string.pwd_check_password));
                    // Only the input is cleared here; disableAlarm is not one of the flags
                    // resetAllVar touches, so the screen stays in this mode.
                    strPass = new StringBuilder(10);
                    etPassword.setText("");
                    txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
                }
            } // end StopAlarm
            /**
             * Stop theft alarm raised on disconnect
             */
            else if (onDisconnectAlarm) {
                if (db.getPin().length() >= 0
                        && db.getPin().equals(etPassword.getText().toString())) {

                    // The alarm is marked inactive and the stop broadcast is sent before plug
                    // state decides whether to re-arm it.
                    appPreference.setAlarmActive(false);
                    sendBroadcast(new Intent("com.zalneno.fullbatteryandunpluggedalarm.service.ACTION_STOP_BATTERY"));
                    HelperClass.isPluggedDuringTheftAlarm = false;
                    // If the charger is still connected, the alarm is left active and flagged as
                    // plugged during theft, so it can trigger again on the next unplug.
                    if (!isPlugged) {
                        appPreference.setAlarmActive(false);
                    } else {
                        HelperClass.isPluggedDuringTheftAlarm = true;
                        appPreference.setAlarmActive(true);
                    }
                    finish();
                    // The static theft flag is cleared after finish() because finish() does not
                    // stop execution; HomeActivity is then opened, and a failed start is ignored.
                    ForegroundService.isTheft = false;
                    try {
                        Intent intent = new Intent(ActivityPassword.this, HomeActivity.class);
                        startActivity(intent);
                    }catch (Exception e){

                    }

                } else {
                    HelperClass.showDialog(ActivityPassword.this, "",
                            getResources().getString(R.string.pwd_enter_correct_password));
                    // A wrong PIN clears only the input, since onDisconnectAlarm is not one of the
                    // flags resetAllVar clears.
                    strPass = new StringBuilder(10);
                    etPassword.setText("");
                    txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
                }
            }
        }
    }

    /**
     * Ends the current PIN step: callers set the next step's flag after this call, so the order of
     * the two calls matters.
     */
    private void resetAllVar(){
        setPin = false;
        confirmSetPin = false;
        oldPin = false;
        changePin = false;
        confirmChangePin = false;
        strPass = new StringBuilder(10);
        etPassword.setText("");
    }

    @Override
    public void onBackPressed() {
        // During a disconnect alarm, back is ignored so the screen can only be left by entering
        // the PIN.
        if (onDisconnectAlarm) {
            //do nothing here
        } else if (disableAlarm) {
            // Stop-alarm mode just closes; every other mode returns to the settings screen.
            finish();
        } else {

            startActivity(new Intent(ActivityPassword.this,
                    ActivitySettings.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                    RECEIVER_EXPORTED);
        }
        else {
            registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        super.onResume();
        // Runs on every resume and checks the extras in a fixed order (set, change, disable,
        // disconnect), so only the first extra present chooses the mode.
        if (it.hasExtra(HelperClass.SET_PIN)) {
            setPin = it.getBooleanExtra(HelperClass.SET_PIN, false);
            setPinAndEnable = it.getBooleanExtra(HelperClass.SET_PIN_AND_ENABLE, false);
            txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
        } else if (it.hasExtra(HelperClass.CHANGE_PIN)) {
            // Change mode starts at the old-PIN step.
            oldPin = it.getBooleanExtra(HelperClass.CHANGE_PIN, false);

            mLinearForgotPassWord.setVisibility(View.VISIBLE);

            txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_old_password));
        } else if (it.hasExtra(HelperClass.DISABLE_ALARM)) {
            disableAlarm = it.getBooleanExtra(HelperClass.DISABLE_ALARM, false);

            mLinearForgotPassWord.setVisibility(View.GONE);
            txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
        } else if (it.hasExtra(HelperClass.ON_DISCONNECT)) {
            onDisconnectAlarm = it.getBooleanExtra(HelperClass.ON_DISCONNECT, false);

            mLinearForgotPassWord.setVisibility(View.GONE);
            txtPasswordTitle.setText(getResources().getString(R.string.pwd_enter_password));
            Log.e("T45gAG", "onResume:  entrer  passwrod");
            // start the theft alarm service if it is not running yet
            Log.e("PO", "onResume: "+ ForegroundService.isTheft );
            // The theft service is started only when its static flag shows it is not already in
            // theft mode, and the extra tells it to run the theft alarm.
            if (!ForegroundService.isTheft) {
                Log.e("PO", "onResume1: "+ ForegroundService.isTheft );
                Intent timer = new Intent(ActivityPassword.this, ForegroundService.class);
                timer.putExtra("isTheft" , true);
                startService(timer);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; the catch covers a receiver that is not
        // registered.
        try {
            if (batteryInfoReceiver != null)
                unregisterReceiver(batteryInfoReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
