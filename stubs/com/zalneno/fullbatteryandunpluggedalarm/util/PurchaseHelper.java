/* Stand-in for the app's purchase helper over Google Play billing (not served here). */
package com.zalneno.fullbatteryandunpluggedalarm.util;

/**
 * Holds no billing connection, so there is nothing to end.
 */
public class PurchaseHelper {

    public void endConnection() {
    }
}
