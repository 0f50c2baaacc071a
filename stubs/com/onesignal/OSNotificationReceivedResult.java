/* Stand-in for OneSignal's OSNotificationReceivedResult (3.x API; not served here). */
package com.onesignal;

/**
 * A received push: its title and message.
 */
public class OSNotificationReceivedResult {

    public final String title;
    public final String message;

    public OSNotificationReceivedResult(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
