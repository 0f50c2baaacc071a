/*
 * Sound settings screen built from the sound_preference XML, with a toolbar inserted above the
 * list. It keeps three settings in AppPrefrence: the alarm ringtone, vibration and play-on-silent.
 * Picking a ringtone needs read storage permission. A tap asks for it with request code 145 when
 * it is missing; onRequestPermissionsResult then opens the system ringtone picker once it is
 * granted, or explains and asks again; onActivityResult stores the chosen URI and its display
 * name. Change listeners on the two checkboxes save the new state before the preference commits
 * it.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ActivitySoundPreference activity user for managing all alarm notification settings.
 */
public class ActivitySoundPreference extends PreferenceActivity {
    public static boolean storagePermissionAsked = false;
    public static boolean silentModeEnabled = false;
    AppPrefrence settings;
    Preference ringtonePreference;
    CheckBoxPreference vibrationPreference;
    /**
     * Request code of the ringtone picker started in this class; onActivityResult ignores
     * results under any other code.
     */
    final int ringtoneRequestCode = 1;
    float volume = -2;
    boolean enabled = false;

    /**
     * Showing app settings dialog if user select "Never ask again" for any permission
     * @param message
     */
    private void showSettingsDialog(String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySoundPreference.this);
        builder.setTitle(getResources().getString(R.string.seconday_permission_given_title_));
        builder.setMessage(message);
        builder.setCancelable(false);
        // Showing Alert Message
        builder.setPositiveButton(getResources().getString(R.string.action_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.seconday_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();

        // Any exception from show is printed and swallowed, so a failed dialog does not end the
        // activity.
        try {
            if (!alert.isShowing()) {
                alert.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Showing permission explaination dialog
     * @param message
     * @param listener
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        // Both buttons use the same listener, which tells them apart by its which argument.
        new AlertDialog.Builder(ActivitySoundPreference.this)
                .setMessage(message)
                .setPositiveButton("Allow", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();
    }

    /**
     * This method use for asking permission from user if not granted yet
     * @param startStorageActivity when 1, the permission is requested even if already granted
     * @param context context of the activity
     * @return true if the permission is already granted and nothing was requested
     */
    public static boolean requestStoragePermission(int startStorageActivity, Activity context) {
        // Trace: granted with flag 0 leaves the list empty and returns true without a request. Not
        // granted with flag 1 adds the permission twice and requests both. The request code 145
        // must match the case in onRequestPermissionsResult.
        int readExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (startStorageActivity == 1)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    145);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Open app setting screen
     */
    public void openAppSettings() {
        try {
            Intent intent = new Intent();
            // Opens this app's details screen in system settings, where the user can turn
            // permissions on; failures are printed and ignored.
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The settings screen runs in a new task and is kept out of history and recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method use for updating selected ringtone name and update in shared preferences
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under other request codes and cancelled picks are ignored, so the stored
        // ringtone stays unchanged.
        if (requestCode == ringtoneRequestCode) {
            if (resultCode == RESULT_OK) {
                // The picked URI is kept in the shared HelperClass.ringtone as well as saved in
                // preferences.
                HelperClass.ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (HelperClass.ringtone != null) {
                    settings.setRingtoneUri(HelperClass.ringtone.toString());
                    Cursor cursor = getContentResolver().query(HelperClass.ringtone, null, null, null, null);
                    if (cursor != null) {
                        // The display name is cut at its first dot, so "Morning.mp3" gives
                        // "Morning" and "my.song.ogg" gives "my"; that part is saved and shown as
                        // the summary.
                        cursor.moveToFirst();
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                        String nameParts[] = displayName.split("\\.");
                        settings.setDEFAULT_RINGTONE("" + nameParts[0]);
                        ringtonePreference.setSummary("" + nameParts[0]);
                        cursor.close();
                    } else
                        Log.e("TAG---", "onActivityResult: cursor null");

                } else {
                    // A null URI means no sound was picked. The name and summary fall back to
                    // "Default Ringtone", and the empty URI marks that no custom choice is stored.
                    settings.setDEFAULT_RINGTONE("Default Ringtone");
                    ringtonePreference.setSummary("Default Ringtone");
                    settings.setRingtoneUri("");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.sound_preference);

        // The toolbar becomes the first child of the layout three levels above the preference
        // list; the cast assumes that ancestor is a LinearLayout.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar;
        bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        root.addView(bar, 0); // insert at top
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settings = new AppPrefrence(ActivitySoundPreference.this);

        ringtonePreference = findPreference("sound_selection");

        /* Silent mode preference */
        final CheckBoxPreference silentModePreference = (CheckBoxPreference) findPreference("chk_silent_mode");

        /* Vibration preference */
        vibrationPreference = (CheckBoxPreference) findPreference("chk_vibration");

        // Summaries are set from the stored values so they match the saved state when the screen
        // opens.
        if (settings.getIsVibration()) {
            vibrationPreference.setSummary(getResources().getString(R.string.vibrate_on));
        } else {
            vibrationPreference.setSummary(getResources().getString(R.string.vibrate_off));
        }

        // The stored name is shown only when it is non-blank and a URI is saved; otherwise the
        // summary reads "Default Ringtone".
        if ((settings.getDEFAULT_RINGTONE().trim().length() > 0) && (!settings.getRingtoneUri().equals(""))) {
            ringtonePreference.setSummary("" + settings.getDEFAULT_RINGTONE());
        } else {
            ringtonePreference.setSummary("Default Ringtone");
        }
        ringtonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // In this branch the permission is missing, so requestStoragePermission asks for
                // it and returns false. The picker then opens from onRequestPermissionsResult once
                // access is granted.
                if (ContextCompat.checkSelfPermission(ActivitySoundPreference.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (requestStoragePermission(0, ActivitySoundPreference.this)) {
                        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone for alarm");
                        // The picker hides its Default entry; when a URI is saved, it is passed as
                        // both the current and the default selection.
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                        if (!settings.getRingtoneUri().equals("")) {
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(settings.getRingtoneUri()));
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Uri.parse(settings.getRingtoneUri()));
                        }
                        startActivityForResult(intent, ringtoneRequestCode);
                    }
                } else {
                    // Permission already granted: the picker opens directly with the same extras.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone for alarm");
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                    if (!settings.getRingtoneUri().equals("")) {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(settings.getRingtoneUri()));
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Uri.parse(settings.getRingtoneUri()));
                    }
                    startActivityForResult(intent, ringtoneRequestCode);
                }
                // Returning true marks the click as handled.
                return true;

            }
        });

        vibrationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change listener runs before the checkbox updates, so isChecked still holds
                // the old state: unchecked here means it is being turned on. Returning true lets
                // the change commit.
                if (!vibrationPreference.isChecked()) {
                    settings.setIsVibration(true);
                    vibrationPreference.setSummary(getResources().getString(R.string.vibrate_on));
                } else {
                    settings.setIsVibration(false);
                    vibrationPreference.setSummary(getResources().getString(R.string.vibrate_off));
                }
                return true;
            }
        });

        silentModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same old-state logic: an unchecked box is being checked, so playing on silent is
                // turned on.
                if (!silentModePreference.isChecked()) {
                    settings.setPlayOnSilent(true);
                } else {
                    settings.setPlayOnSilent(false);
                }
                return true;
            }
        });

    }

    /**
     * Check permission status after user ask for permission .
     * @param requestCode Ask permission request code
     * @param permissions List of permission ask from user in application
     * @param grantResults Result of permissions ask from user
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 145: {
                // Storage starts as granted, so a result that omits that permission counts as
                // granted; each reported permission then overwrites it. An empty grantResults, as
                // when the request is interrupted, does nothing.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Granted: this opens the picker that the tap could not open earlier.
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone for alarm");
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                        if (!settings.getRingtoneUri().equals("")) {
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(settings.getRingtoneUri()));
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Uri.parse(settings.getRingtoneUri()));
                        }
                        startActivityForResult(intent, ringtoneRequestCode);

                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // Reached when a rationale may be shown after a denial. The message
                        // becomes "Read External Storage Permission required for this app..".
                        String message = "";
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                            message = message + "Read External Storage";

                        showPermissionDialog(message + " Permission required for this app..", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case AlertDialog.BUTTON_POSITIVE:

                                        // Allow asks again with request code 145, so the answer
                                        // comes back to this method.
                                        requestStoragePermission(0, ActivitySoundPreference.this);

                                        break;
                                    case AlertDialog.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                    } else {
                        // With no rationale to show after a denial, the user is pointed to the app
                        // settings screen to grant the permission there.
                        showSettingsDialog("Allow Full Battery & Unplugged Alarm to permission for use features.\nTap Setting -> Permissions and turn permissions on.");

                    }

                }
            }
        }
    }
}
