/* Stand-in for the Google Mobile Ads SDK's LoadAdError (not served here). */
package com.google.android.gms.ads;

/**
 * The error an ad load reports.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
