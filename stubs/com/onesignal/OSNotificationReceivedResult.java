/* Stand-in for OneSignal's OSNotificationReceivedResult (3.x API; not served here). */
package com.onesignal;

/**
 * A received push.
 */
public class OSNotificationReceivedResult {

    public final OSNotificationPayload payload;

    OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
