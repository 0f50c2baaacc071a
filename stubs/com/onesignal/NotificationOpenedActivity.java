/*
 * Stand-in for the component through which OneSignal (3.x; not served here) learns that a posted
 * push was tapped: the push's content intent starts it with the extras the push was given with.
 */
package com.onesignal;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hands the tapped push to the registered notification-opened handler and closes.
 */
public class NotificationOpenedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OneSignal.notificationOpenedHandler != null) {
            OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenResult(
                    new OSNotification(new OSNotificationPayload(getIntent()))));
        }
        finish();
    }
}
