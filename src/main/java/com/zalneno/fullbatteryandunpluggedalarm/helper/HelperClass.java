/*
 * The keys are plain strings shared by the screens that write and read the same preferences and
 * intent extras, so both sides must use the same constant. The static fields are mutable state
 * that any code in the process can read or change; they start again as false, null and 0 whenever
 * the process is restarted. The methods keep no state of their own. The rate and share prompts
 * record in preferences that the user acted, the store opener falls back to the web page, and the
 * notification helper always reuses one id, so each call replaces the notification shown before.
 */
package com.zalneno.fullbatteryandunpluggedalarm.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zalneno.fullbatteryandunpluggedalarm.R;

/**
 * Keys, fonts and shared state used across the screens, plus the small dialogs, share and rate
 * actions and the plain notification the screens show.
 */
public class HelperClass {

    /** Preference keys (default shared preferences, read with AppPrefrence's static helpers). */
    public static final String IS_PRO_VERSION = "is_pro_version";
    /**
     * Renaming one of these strings leaves values already saved under the old key unread, so each
     * setting returns to its default.
     */
    public static final String IS_SELECTED_CHECKBOX_OF_BLINK_FLASH_LIGHT = "chk_blink_flash_light";
    public static final String CHECKBOX_SPEAKING_CHARGING = "chk_speaking_charging";
    public static final String SHARE = "share_done";
    public static final String RATE = "rate_done";
    public static final String IS_FROM_NOTIFICATION = "is_from_notification";
    public static final String IS_FROM_NOTIFICATION_MESSAGE = "is_from_notification_message";

    /** Intent extra keys. */
    public static final String IS_FROM_NOTIFICATION_type = "type";
    /**
     * The settings screen puts SET_PIN, CHANGE_PIN and SET_PIN_AND_ENABLE as boolean extras set to
     * true when it opens the PIN screen.
     */
    public static final String NOTI_NORMAL_TITLE = "noti_normal_title";
    public static final String NOTI_NORMAL_MESSAGE = "noti_normal_message";
    public static final String stralarmstop = "stralarmstop";
    public static final String strLowBatteryAlarmstop = "strLowBatteryAlarmstop";
    public static final String ON_DISCONNECT = "on_disconnect";
    public static final String DISABLE_ALARM = "disable_alarm";
    public static final String SET_PIN = "set_pin";
    public static final String SET_PIN_AND_ENABLE = "set_pin_and_enable";
    public static final String CHANGE_PIN = "change_pin";

    /** Font files under assets/. */
    public static final String MISO = "fonts/Miso.ttf";
    public static final String ROBOTO_THIN = "fonts/Roboto-Thin.ttf";

    /**
     * Static, so these values live only as long as the process: after a restart the flags are
     * false, ringtone is null and currentScreen is 0.
     */
    public static boolean isTempAlertAlreadyOpened = false;
    public static boolean isStopOnceFromApp = false;
    public static boolean isStopOnceFromAppTheftAlarm = false;
    public static boolean isPluggedDuringTheftAlarm = false;
    public static Uri ringtone;
    public static int currentScreen;

    public static void setTypeface(Context context, TextView textView, String font) {
        textView.setTypeface(setTypeface(context, font));
    }

    /**
     * Each call goes to Typeface.createFromAsset with an asset path such as MISO, and no typeface
     * is cached here. A path that is not under assets makes the call throw.
     */
    public static Typeface setTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    /**
     * Posts the same notification as FragmentHomeScreen.getNotification: the text in the custom
     * layout with the progress bar hidden, id 160. The notification argument is not used.
     */
    public static void getNotification(Context context, PendingIntent pendingIntent, Notification notification, String strTitle, String strContent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O. Creating a channel with an id that
            // already exists does not add a second one, so running this on every call is harmless.
            // Low importance means the notification makes no sound.
            NotificationChannel notificationChannel = new NotificationChannel("com.zalneno.fullbatteryandunpluggedalarm", "Channel Two", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Turns markup into plain text, for example "<b>80%</b>" becomes "80%", because both the
        // custom layout and the content text receive this plain string.
        strContent = String.valueOf(Html.fromHtml(strContent));

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_custom);
        contentView.setTextViewText(R.id.battery_level_Status, strContent);
        contentView.setViewVisibility(R.id.progressBar_notification_current_battery_level, View.GONE);

        // Uses the same channel id created above, which Android O and later require before the
        // notification can show. With auto-cancel off, the notification stays after it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.zalneno.fullbatteryandunpluggedalarm")
                .setContentTitle(strTitle)
                .setContentText(strContent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setCustomContentView(contentView)
                .setAutoCancel(false);
        notificationManager.notify(160, builder.build());
    }

    /**
     * A title (may be empty) and a message with an OK button.
     */
    public static void showDialog(Activity activity, String title, String message) {
        // The OK button has no listener, so it only dismisses the dialog. A null title, as passed
        // by showMessageAlert, leaves the dialog with no title.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void openNormalDialog(Activity activity, String title, String message) {
        showDialog(activity, title, message);
    }

    public static void showMessageAlert(Activity activity, String message) {
        showDialog(activity, null, message);
    }

    /**
     * The positive button opens the store page and remembers that the user rated; the negative one
     * only closes the dialog.
     */
    public static void showSayThanksDialog(final Activity activity, String title, String message, int positiveResId, int negativeResId) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the store opens, so it stays set even if the
                        // store page is never reached.
                        AppPrefrence.setBoolean(activity, RATE, true);
                        showRateUs(activity);
                    }
                })
                .setNegativeButton(negativeResId, null)
                .show();
    }

    /**
     * Asks the user to share the app; sharing remembers it so the prompt is not shown again.
     */
    public static void showSharingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Share App")
                .setMessage("Enjoying the app? Share it with your friends.")
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the chooser appears, so dismissing the
                        // chooser without picking an app still counts as shared.
                        AppPrefrence.setBoolean(activity, SHARE, true);
                        shareApp(activity);
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_txt));
        // The chooser lists every app that accepts plain text and shows the picker even when the
        // user has set a default app.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Opens the app's store page, in the browser when no store app is installed.
     */
    public static void showRateUs(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme is handled by the store app. When no store app is installed,
            // startActivity throws ActivityNotFoundException and the https page opens in a browser
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void showSnackBar(View view, String message) {
        // Snackbar.make searches up from the given view for a parent to attach to, so the view
        // must already be part of a window's layout.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
