/* Stand-in for the Facebook SDK's FacebookSdk (not served here). */
package com.facebook;

import android.content.Context;

/**
 * Keeps the application context the app hands over at start.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
