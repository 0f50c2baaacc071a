/* Stand-in for OneSignal's entry point (3.x API; not served here). */
package com.onesignal;

import android.content.Context;

/**
 * Keeps the notification-opened handler that init() registers; NotificationOpenedActivity hands it
 * each tapped push.
 */
public class OneSignal {

    static NotificationOpenedHandler notificationOpenedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private NotificationOpenedHandler openedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = openedHandler;
        }
    }
}
