/*
 * Shows a weekly report screen with the two alarm counts, the total charging time as "h m", and
 * the time elapsed in the current weekly window as a "Total Of" text and a progress wheel. On
 * creation, init draws all of these from values stored through AppPrefrence. While the screen is
 * resumed, a battery-change receiver runs a small state machine keyed on two stored flags. A
 * plugged-in broadcast records the session's start time and level, and checks whether the weekly
 * window has run six days. The next unplugged broadcast adds the session length to the stored
 * charging total and refreshes the window total through printDifferenceDateForHours. Each flag
 * lets its transition act once, so repeated broadcasts in the same state change nothing.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.Admob;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the views and the most recently computed values. The int and text fields are overwritten
 * by init and by the receiver, so they act as scratch state shared by both rather than as a
 * separate source of truth.
 */
public class ActivityWeeklyReport extends Activity {

    private ImageView mImgBack;
    /**
     * Used only in init, to decide whether a banner load is attempted at all.
     */
    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();
    private ProgressWheel progressWheel;
    private TextView mTextViewTime, mTextViewTotalTime;
    /**
     * Last built display texts: saveText is the charging-total "h m" line, saveTotalHours is the
     * window total from init or a plug-in event, and finalHourText is the window total built by
     * printDifferenceDateForHours.
     */
    CharSequence finalHourText, saveText, saveTotalHours;
    /**
     * Length of the last charging session, split from its millisecond difference when the device
     * is unplugged.
     */
    int hours, mins;
    /**
     * Window totals read back from "lastSaveTotalHours" and "lastSaveTotalMinutes", which
     * printDifferenceDateForHours writes; the hours include whole days.
     */
    int lstSaveTotalMinutes;
    int lstSaveTotalHours;
    /**
     * Charging total after a session is added; the same value is written under both
     * "saveLastHours"/"saveLastMinutes" and "oldHour"/"oldMinute".
     */
    int finalMinute;
    int finalHour;
    /**
     * Charging total as read back from "saveLastHours" and "saveLastMinutes" for display.
     */
    int saveMinute;
    int saveHour;
    /**
     * Unit word ("minute" or "minutes") for the window total: ssTotalTextMin is used by init and
     * the plug-in path, ssTextMin by printDifferenceDateForHours.
     */
    SpannableString ssTextMin, ssTotalTextMin;
    AppPrefrence appreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the layout is inflated in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_weekly_report);
        // Must exist before init runs, because init reads both alarm counts through this instance.
        appreference = new AppPrefrence(ActivityWeeklyReport.this);
        init();
    }

    private void init() {
        mImgBack = findViewById(R.id.img_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.weekly_report));
        progressWheel = findViewById(R.id.progressBarTwo);
        mTextViewTime = findViewById(R.id.text_time);
        mTextViewTotalTime = findViewById(R.id.txt_total_of);

        TextView txtLowAlarmCount = findViewById(R.id.text_full_battery_value);
        TextView txtHighAlarmCount = findViewById(R.id.text_low_battery_value);

        // Both counts come from the preference instance; printDifference and
        // printDifferenceDateForHours call their setters with true when the window rolls over.
        txtLowAlarmCount.setText(appreference.getspFullAlarmShowCount() + " Times");
        txtHighAlarmCount.setText(appreference.getspLowAlarmShowCount() + " Times");

        // Charging total written by the receiver's unplug path after each session is added.
        saveHour = AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "saveLastHours");
        saveMinute = AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "saveLastMinutes");

        SpannableString ssHours = new SpannableString(String.valueOf(saveHour));
        SpannableString ssMinute = new SpannableString(String.valueOf(saveMinute));

        // Digits are drawn at double size only when both numbers have one or two digits. The first
        // branch covers both being single-digit, the second covers the mixes. For example, 5 h 7 m
        // and 12 h 40 m are fully enlarged, while 123 h 5 m gets no size span at all because the
        // hours have three digits.
        if (ssHours.length() == 1 && ssMinute.length() == 1) {
            ssHours.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0); // set size
            ssMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
        } else if ((ssHours.length() == 1 || ssHours.length() == 2) && (ssMinute.length() == 1 || ssMinute.length() == 2)) {
            if (ssHours.length() == 1) {
                ssHours.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
            } else {
                ssHours.setSpan(new RelativeSizeSpan(2.00f), 0, 2, 0);
            }
            if (ssMinute.length() == 1) {
                ssMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
            } else {
                ssMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 2, 0);
            }
        }

        // TextUtils.concat keeps the spans of its parts, giving for example "5 h 7 m" with
        // enlarged digits.
        saveText = TextUtils.concat(ssHours, " ", "h", " ", ssMinute, " ", "m");
        mTextViewTime.setText(saveText);

        // Window length as last saved by printDifferenceDateForHours.
        this.lstSaveTotalHours = AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "lastSaveTotalHours");
        this.lstSaveTotalMinutes = AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "lastSaveTotalMinutes");

        SpannableString ssTotalHour = new SpannableString(String.valueOf(this.lstSaveTotalHours));
        SpannableString ssTotalMin = new SpannableString(String.valueOf(this.lstSaveTotalMinutes));
        SpannableString ssTextHrs = new SpannableString("hrs");

        // Numbers of up to three digits get the #ff5252 color; the 1.00 RelativeSizeSpan leaves
        // the size unchanged. A four-digit hour count gets no spans.
        if (ssTotalHour.length() == 1) {
            ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 1, 0); // set size
            ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 1, 0);
        } else if (ssTotalHour.length() == 2) {
            ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 2, 0); // set size
            ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 2, 0);
        } else if (ssTotalHour.length() == 3) {
            ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 3, 0); // set size
            ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 3, 0);
        }
        // Minutes saved from a non-negative span are 0 to 59, so the one- and two-digit cases
        // cover them.
        if (ssTotalMin.length() == 1) {
            ssTotalMin.setSpan(new RelativeSizeSpan(1.00f), 0, 1, 0); // set size
            ssTotalMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 1, 0);
        } else if (ssTotalMin.length() == 2) {
            ssTotalMin.setSpan(new RelativeSizeSpan(1.00f), 0, 2, 0); // set size
            ssTotalMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 2, 0);
        }
        ssTextHrs.setSpan(new RelativeSizeSpan(1.00f), 0, 3, 0); // set size
        ssTextHrs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 3, 0);

        // Zero and one take "minute", any other value takes "minutes": 0 gives "Total Of 0 minute"
        // and 25 gives "Total Of 25 minutes" when the hour count is zero.
        if (this.lstSaveTotalMinutes == 0) {
            ssTotalTextMin = new SpannableString("minute");
            ssTotalTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 6, 0);
            ssTotalTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 6, 0);
        } else if (this.lstSaveTotalMinutes == 1) {
            ssTotalTextMin = new SpannableString("minute");
            ssTotalTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 6, 0);
            ssTotalTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 6, 0);
        } else {
            ssTotalTextMin = new SpannableString("minutes");
            ssTotalTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 7, 0);
            ssTotalTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 7, 0);
        }
        // Totals under one hour are shown in minutes, anything larger in hours.
        if (this.lstSaveTotalHours == 0) {
            saveTotalHours = TextUtils.concat("Total Of", " ", ssTotalMin, " ", ssTotalTextMin);
        } else {
            saveTotalHours = TextUtils.concat("Total Of", " ", ssTotalHour, " ", ssTextHrs);
        }
        mTextViewTotalTime.setText(saveTotalHours);
        // Scales hours so that a full week of 168 hours maps to 360, with integer math truncating.
        // For example, 77 h gives 27720 / 168 = 165 and 84 h gives 180; totals above 168 hours
        // give more than 360.
        progressWheel.setProgress(this.lstSaveTotalHours * 360 / 168);

        clickHandle();

        // The banner is requested only for the non-pro build and only when a connection is
        // detected; otherwise lay_banner is left as laid out.
        boolean isPro = (AppPrefrence.getBoolean(ActivityWeeklyReport.this, HelperClass.IS_PRO_VERSION));
        if (!isPro) {
            RelativeLayout adContainerView = findViewById(R.id.lay_banner);
            if (mConnectionDetector.check_internet(ActivityWeeklyReport.this) == true) {
                AdView adView = new AdView(this);
                new Admob().loadBanner(this, adContainerView, adView);
            }
        }
    }

    /**
     * Registered only between onResume and onPause, so charging is tracked only while this screen
     * is in front. EXTRA_PLUGGED is 0 on battery power and non-zero for any power source; because
     * of the 0 default, an intent without the extra counts as unplugged.
     */
    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            if (plugged != 0) {
                // This flag is false until a plug-in is recorded and is reset to false by the
                // unplug path, so only the first plugged broadcast of a session does the work.
                // Later level changes while charging pass through without effect.
                boolean setOldBatteryFirst = (AppPrefrence.getBoolean(ActivityWeeklyReport.this, "setWeeklyFirstimeOldBatteryLevel"));
                if (!setOldBatteryFirst) {
                    //Get Old Info
                    saveHour = AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "saveLastHours");
                    saveMinute = AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "saveLastMinutes");
                    SpannableString strHours = new SpannableString(String.valueOf(saveHour));
                    SpannableString strMinute = new SpannableString(String.valueOf(saveMinute));
                    if (strHours.length() == 1 && strMinute.length() == 1) {
                        strHours.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0); // set size
                        strMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
                    } else if ((strHours.length() == 1 || strHours.length() == 2) && (strMinute.length() == 1 || strMinute.length() == 2)) {
                        if (strHours.length() == 1) {
                            strHours.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
                        } else {
                            strHours.setSpan(new RelativeSizeSpan(2.00f), 0, 2, 0);
                        }
                        if (strMinute.length() == 1) {
                            strMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
                        } else {
                            strMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 2, 0);
                        }
                    }
                    saveText = TextUtils.concat(strHours, " ", "h", " ", strMinute, " ", "m");
                    mTextViewTime.setText(saveText);

                    //get last save time in Hours Mintues
                    lstSaveTotalHours = AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "lastSaveTotalHours");
                    lstSaveTotalMinutes = AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "lastSaveTotalMinutes");
                    SpannableString ssTotalHour = new SpannableString(String.valueOf(lstSaveTotalHours));
                    SpannableString ssTotalMin = new SpannableString(String.valueOf(lstSaveTotalMinutes));
                    SpannableString ssTextHrs = new SpannableString("hrs");

                    if (ssTotalHour.length() == 1) {
                        ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 1, 0); // set size
                        ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 1, 0);
                    } else if (ssTotalHour.length() == 2) {
                        ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 2, 0); // set size
                        ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 2, 0);
                    } else if (ssTotalHour.length() == 3) {
                        ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 3, 0); // set size
                        ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 3, 0);
                    }
                    if (ssTotalMin.length() == 1) {
                        ssTotalMin.setSpan(new RelativeSizeSpan(1.00f), 0, 1, 0); // set size
                        ssTotalMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 1, 0);
                    } else if (ssTotalMin.length() == 2) {
                        ssTotalMin.setSpan(new RelativeSizeSpan(1.00f), 0, 2, 0); // set size
                        ssTotalMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 2, 0);
                    }
                    ssTextHrs.setSpan(new RelativeSizeSpan(1.00f), 0, 3, 0);
                    ssTextHrs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 3, 0);

                    if (lstSaveTotalMinutes == 0) {
                        ssTotalTextMin = new SpannableString("minute");
                        ssTotalTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 6, 0);
                        ssTotalTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 6, 0);
                    } else if (lstSaveTotalMinutes == 1) {
                        ssTotalTextMin = new SpannableString("minute");
                        ssTotalTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 6, 0);
                        ssTotalTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 6, 0);
                    } else {
                        ssTotalTextMin = new SpannableString("minutes");
                        ssTotalTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 7, 0);
                        ssTotalTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 7, 0);
                    }

                    if (lstSaveTotalHours == 0) {
                        saveTotalHours = TextUtils.concat("Total Of", " ", ssTotalMin, " ", ssTotalTextMin);
                    } else {
                        saveTotalHours = TextUtils.concat("Total Of", " ", ssTotalHour, " ", ssTextHrs);
                    }
                    mTextViewTotalTime.setText(saveTotalHours);
                    progressWheel.setProgress(lstSaveTotalHours * 360 / 168);

                    // Session start, formatted as "dd/M/yyyy HH:mm:ss" in the default time zone;
                    // the unplug path reads "setWeeklyOldTime" back with the same pattern as the
                    // start of the session.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                    String DateTime = df.format(c.getTime());

                    AppPrefrence.setBoolean(ActivityWeeklyReport.this, "setWeeklyFirstimeOldBatteryLevel", true);
                    AppPrefrence.setOsInteger(ActivityWeeklyReport.this, "setWeeklyOldBatteryLevel", level);
                    AppPrefrence.setOSString(ActivityWeeklyReport.this, "setWeeklyOldTime", DateTime);

                    // Arms the unplug path, so the next unplugged broadcast adds this session
                    // exactly once.
                    AppPrefrence.setBoolean(ActivityWeeklyReport.this, "setFirstTimeSaveMills", false);

                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                    String currentDate = sdf.format(currentTime);

                    //Get Old Date
                    String saveDateInSharedprefrence = AppPrefrence.getOSString(ActivityWeeklyReport.this, "setCurrentDate", "-");
                    // The "-" default means no window has been started yet, so both window keys
                    // are set to now. Otherwise the stored start is compared with now, and
                    // printDifference restarts the window once six whole days have passed.
                    if (saveDateInSharedprefrence.equals("-")) {
                        //Save Current
                        AppPrefrence.setOSString(ActivityWeeklyReport.this, "setCurrentDate", currentDate);
                        Date currentTime1 = Calendar.getInstance().getTime();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                        String firstTimeFormattedDate = sdf1.format(currentTime1);
                        AppPrefrence.setOSString(ActivityWeeklyReport.this, "saveFirstTimeDate", firstTimeFormattedDate);
                    } else {
                        try {
                            // "setCurrentDate" holds the start of the current window: it is
                            // written in the first-run branch and again when printDifference
                            // restarts the window.
                            Date d1 = sdf.parse(saveDateInSharedprefrence);
                            Date d2 = sdf.parse(currentDate);
                            printDifference(d1, d2);
                        } catch (ParseException e) {
                            // A stored date that does not match the pattern is logged, and the
                            // window is left unchanged.
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // True after a session has been added, and stays true until the next recorded
                // plug-in clears it.
                boolean setNewBatteryFirst = (AppPrefrence.getBoolean(ActivityWeeklyReport.this, "setFirstTimeSaveMills"));
                try {
                    if (!setNewBatteryFirst) {
                        // The "0" default cannot be parsed, so before any window start exists the
                        // inner catch skips the window update while the rest of this block still
                        // runs.
                        String windowStartDate = AppPrefrence.getOSString(ActivityWeeklyReport.this, "saveFirstTimeDate", "0");
                        Date currentTime = Calendar.getInstance().getTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                        String currentDate = sdf.format(currentTime);

                        try {
                            //get the hours and minutes since the window start
                            Date d1 = sdf.parse(windowStartDate);
                            Date d2 = sdf.parse(currentDate);
                            // Writes the window totals, and below six days also redraws the total
                            // text and wheel.
                            printDifferenceDateForHours(d1, d2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                        String DateTime = df.format(c.getTime());

                        // Session end time; both ends use the same pattern, so df can parse them
                        // back below.
                        AppPrefrence.setOSString(ActivityWeeklyReport.this, "setNewTime", DateTime);    //New Date
                        AppPrefrence.setBoolean(ActivityWeeklyReport.this, "setFirstimeOldBatteryLevel", false);
                        AppPrefrence.setInteger(ActivityWeeklyReport.this, "setNewBatteryLevel", level);

                        // Re-arms the plug-in path for the next charging session.
                        AppPrefrence.setBoolean(ActivityWeeklyReport.this, "setWeeklyFirstimeOldBatteryLevel", false);

                        int OldBatterLevel = (AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "setWeeklyOldBatteryLevel"));
                        int NewBatteryLevel = (AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "setNewBatteryLevel"));

                        String OldTime = (AppPrefrence.getOSString(ActivityWeeklyReport.this, "setWeeklyOldTime", "0"));
                        String NewTime = (AppPrefrence.getOSString(ActivityWeeklyReport.this, "setNewTime", "0"));

                        // Charging total accumulated so far; this session is added to it below.
                        int OldHour = (AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "oldHour"));
                        int OldMinute = (AppPrefrence.getOsInteger(ActivityWeeklyReport.this, "oldMinute"));

                        // Both times carry their date, so a charge that crosses midnight or lasts
                        // over a day is measured in full.
                        Date dateOld = df.parse(OldTime);
                        // If "setWeeklyOldTime" still holds its "0" default, the parse above
                        // throws. The outer catch then skips everything below, leaving
                        // "setFirstTimeSaveMills" false.
                        Date dateNew = df.parse(NewTime);

                        // Calculating the difference in milliseconds
                        long differenceInMilliSeconds = dateNew.getTime() - dateOld.getTime();

                        // Yields whole hours and the minutes within the last hour; seconds are
                        // dropped. For example, 5,400,000 ms gives 1 h 30 m, and 3,659,000 ms
                        // gives 1 h 0 m.
                        hours = (int) (differenceInMilliSeconds / (1000 * 60 * 60));
                        mins = (int) (differenceInMilliSeconds / (1000 * 60)) % 60;

                        // Whole hours of the added minutes are carried, so 40 + 30 minutes is
                        // stored as 1 h 10 m.
                        finalHour = hours + OldHour + (mins + OldMinute) / 60;
                        // With a stored 2 h 40 m and a 1 h 30 m session: 1 + 2 + 70 / 60 = 4 hours
                        // and 70 % 60 = 10 minutes.
                        finalMinute = (mins + OldMinute) % 60;

                        //Save Last Time Capture in Shared Prefrence
                        AppPrefrence.setOsInteger(ActivityWeeklyReport.this, "saveLastHours", finalHour);
                        // The displayed total and the running total are kept under separate keys
                        // but always receive equal values here.
                        AppPrefrence.setOsInteger(ActivityWeeklyReport.this, "saveLastMinutes", finalMinute);

                        // Same sizing rule as in init: double size only when both numbers have at
                        // most two digits.
                        SpannableString ssHours = new SpannableString(String.valueOf(finalHour));
                        SpannableString ssMinute = new SpannableString(String.valueOf(finalMinute));

                        if (ssHours.length() == 1 && ssMinute.length() == 1) {
                            ssHours.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
                            ssMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
                        } else if ((ssHours.length() == 1 || ssHours.length() == 2) && (ssMinute.length() == 1 || ssMinute.length() == 2)) {
                            if (ssHours.length() == 1) {
                                ssHours.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
                            } else {
                                ssHours.setSpan(new RelativeSizeSpan(2.00f), 0, 2, 0);
                            }
                            if (ssMinute.length() == 1) {
                                ssMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 1, 0);
                            } else {
                                ssMinute.setSpan(new RelativeSizeSpan(2.00f), 0, 2, 0);
                            }
                        }
                        // This local saveText shadows the field, so the field keeps the text from
                        // init or the last plug-in.
                        CharSequence saveText = TextUtils.concat(ssHours, " ", "h", " ", ssMinute, " ", "m");
                        mTextViewTime.setText(saveText);

                        // The next session's length is added onto this value.
                        AppPrefrence.setOsInteger(ActivityWeeklyReport.this, "oldHour", finalHour);
                        AppPrefrence.setOsInteger(ActivityWeeklyReport.this, "oldMinute", finalMinute);

                        // Blocks repeated accumulation from later unplugged broadcasts until the
                        // next recorded plug-in.
                        AppPrefrence.setBoolean(ActivityWeeklyReport.this, "setFirstTimeSaveMills", true);
                    }
                } catch (ParseException e) {
                    // The exception is logged, and the flag update at the end of the block is
                    // skipped.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Checks whether six or more whole days have passed between the two dates. If so, it restarts
     * the weekly window from now (both its stored start dates) and calls both count setters with
     * true. The hour, minute and second parts are worked out but not used.
     */
    public void printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Integer division truncates: 5 days 23 h gives 5 and no restart, while 6 days 1 h gives
        // 6. A start later than the end gives zero or a negative count, so it never restarts the
        // window.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Both keys get the same instant, so the plug-in comparison and the hour count restart
        // together.
        if (elapsedDays >= 6) {
            Date currentTime1 = Calendar.getInstance().getTime();
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            String firstTimeFormattedDate = sdf1.format(currentTime1);
            AppPrefrence.setOSString(ActivityWeeklyReport.this, "saveFirstTimeDate", firstTimeFormattedDate);
            AppPrefrence.setOSString(ActivityWeeklyReport.this, "setCurrentDate", firstTimeFormattedDate);
            appreference.setspFullAlarmShowCount(true);
            appreference.setspLowAlarmShowCount(true);
        }
    }

    /**
     * Saves the hours (whole days included) and minutes since the window start as
     * "lastSaveTotalHours" and "lastSaveTotalMinutes". Below six elapsed days it updates the
     * total text; otherwise it sets both count flags, as printDifference does.
     */
    public void printDifferenceDateForHours(Date startDate, Date endDate) {

        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Whole days since the window start, truncated; for example, 2 days 23 h 59 m gives 2.
        long elapsedDays = different / daysInMilli;
        //Count of elapsed days
        AppPrefrence.setOsInteger(ActivityWeeklyReport.this, "countOfElapsDays", (int) elapsedDays);

        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        // The span since the window start is the whole total, so nothing stored is added to it;
        // each whole day counts 24 hours. For example, 3 days and 5 hours give 77.
        elapsedHours = elapsedDays * 24 + elapsedHours;
        // The narrowing cast is fine for week-scale spans; for example, 6 days 4 h gives 148.
        AppPrefrence.setOsInteger(ActivityWeeklyReport.this, "lastSaveTotalHours", (int) elapsedHours);

        // Minutes within the last hour, 0 to 59 for a non-negative span.
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        AppPrefrence.setOsInteger(ActivityWeeklyReport.this, "lastSaveTotalMinutes", (int) elapsedMinutes);

        long elapsedSeconds = different / secondsInMilli;

        // Both "lastSaveTotalHours" and "lastSaveTotalMinutes" are saved before this check, so
        // they keep the span even when the window rolls over in the else branch.
        if (elapsedDays < 6) {
            // Same formatting as init, but it fills ssTextMin and finalHourText instead of the
            // plug-in fields.
            SpannableString ssTotalHour = new SpannableString(String.valueOf(elapsedHours));
            SpannableString ssTotalMin = new SpannableString(String.valueOf(elapsedMinutes));
            SpannableString ssTextHrs = new SpannableString("hrs");

            if (ssTotalHour.length() == 1) {
                ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 1, 0); // set size
                ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 1, 0);
            } else if (ssTotalHour.length() == 2) {
                ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 2, 0); // set size
                ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 2, 0);
            } else if (ssTotalHour.length() == 3) {
                ssTotalHour.setSpan(new RelativeSizeSpan(1.00f), 0, 3, 0); // set size
                ssTotalHour.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 3, 0);
            }
            if (ssTotalMin.length() == 1) {
                ssTotalMin.setSpan(new RelativeSizeSpan(1.00f), 0, 1, 0); // set size
                ssTotalMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 1, 0);
            } else if (ssTotalMin.length() == 2) {
                ssTotalMin.setSpan(new RelativeSizeSpan(1.00f), 0, 2, 0); // set size
                ssTotalMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 2, 0);
            }
            ssTextHrs.setSpan(new RelativeSizeSpan(1.00f), 0, 3, 0); // set size
            ssTextHrs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 3, 0);

            if (elapsedMinutes == 0) {
                ssTextMin = new SpannableString("minute");
                ssTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 6, 0);
                ssTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 6, 0);
            } else if (elapsedMinutes == 1) {
                ssTextMin = new SpannableString("minute");
                ssTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 6, 0);
                ssTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 6, 0);
            } else {
                ssTextMin = new SpannableString("minutes");
                ssTextMin.setSpan(new RelativeSizeSpan(1.00f), 0, 7, 0);
                ssTextMin.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")), 0, 7, 0);
            }

            // Under one hour the minutes are shown, e.g. 0 h 45 m gives "Total Of 45 minutes".
            // Otherwise only hours are shown, e.g. 77 h 20 m gives "Total Of 77 hrs" with the
            // minutes dropped.
            if (elapsedHours == 0) {
                finalHourText = TextUtils.concat("Total Of", " ", ssTotalMin, " ", ssTextMin);
            } else {
                finalHourText = TextUtils.concat("Total Of", " ", ssTotalHour, " ", ssTextHrs);
            }
            mTextViewTotalTime.setText(finalHourText);
            // The cast applies to elapsedHours before the multiplication, so 148 h gives 53280 /
            // 168 = 317.
            progressWheel.setProgress((int) elapsedHours * 360 / 168);
        } else {
            // At six days or more, the text and wheel are not redrawn here; they keep whatever was
            // shown before.
            appreference.setspLowAlarmShowCount(true);
            appreference.setspFullAlarmShowCount(true);
        }
    }

    @Override
    public void onResume() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is handed the current
        // battery state right after registration and runs once on every resume.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (batteryInfoReceiver != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught and logged here.
                unregisterReceiver(batteryInfoReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void clickHandle() {
        // The back image just finishes the activity; onPause then unregisters the receiver.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
