/* Stand-in for OneSignal's OSNotification (3.x API; not served here). */
package com.onesignal;

/**
 * A posted push.
 */
public class OSNotification {

    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
