/* Stand-in for OneSignal's OSNotificationDisplayedResult (3.x API; not served here). */
package com.onesignal;

/**
 * The id a displayed push was posted under.
 */
public class OSNotificationDisplayedResult {

    public final int androidNotificationId;

    public OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}
