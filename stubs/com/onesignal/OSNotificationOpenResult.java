/* Stand-in for OneSignal's OSNotificationOpenResult (3.x API; not served here). */
package com.onesignal;

/**
 * A tapped push, as handed to the notification-opened handler.
 */
public class OSNotificationOpenResult {

    public final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
